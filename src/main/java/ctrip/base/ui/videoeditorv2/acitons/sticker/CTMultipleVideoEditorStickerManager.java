/*
 * Connects the sticker picker dialog to the video's sticker widgets and turns the placed stickers
 * into player pasters. showDialog replaces any open picker with the image editor's sticker dialog,
 * whose pick comes back to addSticker. addSticker closes the picker, creates a range widget in the
 * dynamic actions container and reports an edit when the sticker was added. applyToPlayer reads
 * every sticker view from the player's edit view and converts its drawing, placement and time span
 * into values relative to the video frame.
 */
package ctrip.base.ui.videoeditorv2.acitons.sticker;

import android.app.Dialog;
import android.graphics.RectF;


import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesEditStickerManager;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerModel;
import ctrip.base.ui.videoeditorv2.CTMultipleVideoEditorActivity;
import ctrip.base.ui.videoeditorv2.acitons.CTMultipleVideoEditorDynamicActionsContainer;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorTabModel;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.player.VideoEditView;
import ctrip.base.ui.videoeditorv2.player.tx.Paster;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker panel: the tabs of the sticker data, each a grid; a tapped sticker is put on the
 * video and gets its time slider. At export the stickers become the SDK's pasters, each a picture
 * of the sticker at its place in the video for its show time.
 */
public class CTMultipleVideoEditorStickerManager {
    private final CTMultipleVideoEditorActivity mActivity;
    private final CTMultipleVideoEditorDynamicActionsContainer mActionsContainer;
    private final StickerModel mStickerModel;
    private Dialog mDialog;

    public CTMultipleVideoEditorStickerManager(CTMultipleVideoEditorActivity activity, CTMultipleVideoEditorDynamicActionsContainer container,
                                               StickerModel stickerModel, String bizType) {
        mActivity = activity;
        mActionsContainer = container;
        mStickerModel = stickerModel;
    }

    public boolean isStickerDataAvailable() {
        // Needs at least one tab; a null model or a null or empty tab list gives false.
        return mStickerModel != null && mStickerModel.getTabs() != null && !mStickerModel.getTabs().isEmpty();
    }

    public void showDialog() {
        // Closes an earlier picker still on screen, so two pickers never stack.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = CTMultipleImagesEditStickerManager.showStickerDialog(mActivity, mStickerModel, this::addSticker);
    }

    private void addSticker(StickerItemModel itemModel) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        CTMultipleVideoEditorStickerRangeWidget widget = mActionsContainer.createStickerRangeWidget(CTMultipleVideoEditorTabModel.STICKER);
        widget.setDataEventTransfer(mActivity);
        // Reports an edit only when addStickerItem returns true; the log entry is written either
        // way.
        if (widget.addStickerItem(itemModel, null)) {
            mActivity.hasEditAction();
        }
        MultipleVideoEditorLogUtil.videoStickerStyleClickLog(mActivity.getBaseLogMap(), itemModel.getCn_name());
    }

    /** The stickers on the video as the SDK's pasters, for the export. */
    public void applyToPlayer(EditorPlayerController player) {
        VideoEditView editView = player.getVideoEditView();
        editView.setAllStickersV2Dismiss();
        RectF frame = editView.getFrame();
        List<Paster> pasters = new ArrayList<>();
        for (CTImageEditEditStickerV2View sticker : editView.getAllStickersV2()) {
            // Skips stickers not yet laid out and a frame with no width, which would make the
            // relative values infinite or NaN.
            if (frame.width() <= 0 || sticker.getWidth() <= 0) {
                continue;
            }
            Paster paster = new Paster();
            boolean visible = sticker.getVisibility() == android.view.View.VISIBLE;
            // The view is made visible just for the snapshot, then its visibility is set back to
            // visible or invisible.
            sticker.setVisibility(android.view.View.VISIBLE);
            paster.pasterBitmap = MultipleVideoEditorUtil.createBitmapFromView(sticker);
            sticker.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
            // getX ignores scaling about the pivot, so the pivot term gives the scaled left edge;
            // e.g. x 100, pivot 50, scale 0.5 gives 125, and with frame left 20 and width 1000 the
            // paster x is 0.105.
            paster.x = (sticker.getX() + sticker.getPivotX() * (1 - sticker.getScaleX()) - frame.left) / frame.width();
            paster.y = (sticker.getY() + sticker.getPivotY() * (1 - sticker.getScaleY()) - frame.top) / frame.height();
            // Scaled width as a share of the frame width; e.g. 200 px at scale 0.5 in a 1000 px
            // frame gives 0.1.
            paster.width = sticker.getWidth() * sticker.getScaleX() / frame.width();
            // Start and end both 0 mean no range was set, so the sticker shows over the player's
            // whole start-to-end span.
            boolean always = sticker.getStartTime() == 0 && sticker.getEndTime() == 0;
            paster.startTime = always ? player.getStartTime() : sticker.getStartTime();
            paster.endTime = always ? player.getEndTime() : sticker.getEndTime();
            pasters.add(paster);
        }
        player.setPasterList(pasters);
    }
}
