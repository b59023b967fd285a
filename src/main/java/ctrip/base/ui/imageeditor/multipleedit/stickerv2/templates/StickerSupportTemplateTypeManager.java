/*
 * Picks the view that draws a sticker. The checks run in order: type "poi_template" first, then a
 * non-empty text list, and otherwise the picture view. So a place sticker that also has texts
 * still gets the place view.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates;

import android.content.Context;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;

/**
 * Which view draws a sticker: place lists, text stickers and picture stickers.
 */
public class StickerSupportTemplateTypeManager {

    public static StickerTemplateBaseView getStickerTemplateViewByType(Context context, StickerItemModel itemModel) {
        // A null sticker gives a null view, so callers must check the result.
        if (itemModel == null) {
            return null;
        }
        if ("poi_template".equals(itemModel.getType())) {
            return new StickerPoisTemplateView(context);
        }
        if (itemModel.getTexts() != null && !itemModel.getTexts().isEmpty()) {
            return new StickerText17TemplateView(context);
        }
        return new StickerImageTemplateView(context);
    }
}
