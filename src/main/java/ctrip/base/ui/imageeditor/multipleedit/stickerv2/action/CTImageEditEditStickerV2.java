package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action;

/**
 * A sticker view on an edited image, which knows the editor it reports to.
 */
public interface CTImageEditEditStickerV2 {
    ICTImageEditStickerV2EventProvider getStickerV2DataProvider();
}
