/*
 * Gathers the files a template needs from its stickers. StickerListAdapter.getResourceSet supplies
 * each sticker's files, and they all go into one HashSet, which merges entries that
 * ResourceModel's equals treats as the same. A null wrapper, template or sticker list gives an
 * empty set, never null.
 */
package ctrip.base.ui.imageeditor.multipleedit.template;

import java.util.HashSet;
import java.util.Set;

import ctrip.base.ui.imageeditor.multipleedit.resources.ResourceModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu.StickerListAdapter;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemEditedModel;

/**
 * The files a template needs: those of its stickers.
 */
public class CTTemplateResources {

    public static Set<ResourceModel> getResourceSetByTemplateWrapModel(CTTemplateWrapModel wrapModel) {
        Set<ResourceModel> set = new HashSet<>();
        if (wrapModel != null && wrapModel.getCtTemplateModel() != null && wrapModel.getCtTemplateModel().getStickers() != null) {
            for (StickerItemEditedModel sticker : wrapModel.getCtTemplateModel().getStickers()) {
                set.addAll(StickerListAdapter.getResourceSet(sticker));
            }
        }
        return set;
    }
}
