package ctrip.base.ui.imageeditor.multipleedit.editview;

import android.graphics.RectF;

import java.util.List;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;

/**
 * The image edit view as its sticker helper sees it.
 */
public interface ICTMulImageEditView {
    List<CTImageEditEditStickerV2View> getAllStickersV2();

    /** Where the image is drawn, in the view's coordinates. */
    RectF getFrame();

    void onEdit();

    void setMode(CTMulImageEditMode mode);
}
