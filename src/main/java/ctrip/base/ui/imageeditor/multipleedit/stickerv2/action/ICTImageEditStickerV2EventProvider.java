/*
 * Lists what a placed sticker can ask of the editor that holds it: the edit config, the image edit
 * view in use, the logging source and map, and the options its menu should offer. It also lists
 * what the sticker reports back: a move stopping, a menu option chosen, its editing state
 * changing, and a sticker item being removed.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action;

import java.util.List;
import java.util.Map;

import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditView;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop.StickerV2PopupWindowOptionsView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerLogFrom;

/**
 * What a placed sticker asks of the editor that holds it, and tells it.
 */
public interface ICTImageEditStickerV2EventProvider {
    CTMultipleImagesEditConfig getImageEditConfig();

    CTMulImageEditView getCurrentImageEditView();

    StickerLogFrom logFrom();

    /**
     * A raw Map, so callers get untyped keys and values and must cast whatever they read.
     */
    Map logMap();

    void onMoveStop();

    boolean isPopOutsideTouchDismiss();

    List<StickerV2PopupWindowOptionsView.Option> getPopOptions();

    void onDoOtherOption(StickerV2PopupWindowOptionsView.Option option, CTImageEditEditStickerV2View stickerView);

    void onStickerEditStateChange(CTImageEditEditStickerV2View stickerView, boolean editing);

    void onRemoveStickerItem(StickerItemModel stickerItemModel);
}
