/*
 * Provides the sticker layer that sits over the video player and places stickers inside the
 * rectangle where the video is drawn. The constructor adds one full-size child container and gives
 * it, together with this view, to the image editor's sticker helper. Adding, finding, removing,
 * dismissing and reading stickers are all forwarded to that helper. setVideoSize must be called
 * with the video's dimensions before getFrame can fit the frame to the video; until then the frame
 * is the whole view.
 */
package ctrip.base.ui.videoeditorv2.player;

import android.content.Context;
import android.graphics.RectF;
import android.widget.FrameLayout;

import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditStickerV2Helper;
import ctrip.base.ui.imageeditor.multipleedit.editview.ICTMulImageEditView;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerTemplateBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer over the player that the editor's stickers sit on; the stickers are placed within the
 * video's frame (the video fitted into the view), as the image editor places them on an image.
 */
public class VideoEditView extends FrameLayout implements ICTMulImageEditView {
    private int mVideoWidth;
    private int mVideoHeight;
    private final List<CTImageEditEditStickerV2View> mStickers = new ArrayList<>();
    private final CTMulImageEditStickerV2Helper mStickerV2Helper;

    public VideoEditView(Context context) {
        super(context);
        FrameLayout stickerContainer = new FrameLayout(context);
        addView(stickerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The container fills this view and is handed to the helper along with this view.
        mStickerV2Helper = new CTMulImageEditStickerV2Helper(this, stickerContainer);
    }

    /**
     * Only stores the video's pixel size for getFrame and requests no relayout, so the next call
     * to getFrame picks up the new size.
     */
    public void setVideoSize(int videoWidth, int videoHeight, int generateRatio) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    /** Where the video is drawn: fitted into the view, centred. */
    @Override
    public RectF getFrame() {
        float width = getWidth();
        float height = getHeight();
        // With no known video size, or before the view has been laid out, the frame falls back to
        // the whole view, which may be 0×0.
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || width <= 0 || height <= 0) {
            return new RectF(0, 0, width, height);
        }
        // Uses a fit-inside scale, where the smaller ratio keeps the whole video visible. Example:
        // a 1080×1920 view and a 1920×1080 video give min(0.5625, 1.778) = 0.5625, so the video is
        // drawn at 1080×607.5.
        float scale = Math.min(width / mVideoWidth, height / mVideoHeight);
        float w = mVideoWidth * scale;
        float h = mVideoHeight * scale;
        // Centres the fitted rectangle; for the example above the result is (0, 656.25, 1080,
        // 1263.75).
        return new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }

    @Override
    public void onEdit() {
    }

    @Override
    public void setMode(CTMulImageEditMode mode) {
    }

    @Override
    public List<CTImageEditEditStickerV2View> getAllStickersV2() {
        return mStickers;
    }

    /**
     * The helper creates the sticker view and returns it.
     */
    public CTImageEditEditStickerV2View addStickerV2(StickerTemplateBaseView templateView, StickerItemModel itemModel,
                                                     StickerItemPropertyModel property, ICTImageEditStickerV2EventProvider eventProvider) {
        return mStickerV2Helper.addStickerV2(templateView, itemModel, property, eventProvider);
    }

    public CTImageEditEditStickerV2View findStickerV2ViewByStickerItemModel(StickerItemModel itemModel) {
        return mStickerV2Helper.findStickerV2ViewByStickerItemModel(itemModel);
    }

    public void removeAllStickerV2View() {
        mStickerV2Helper.removeAllStickerV2View();
    }

    public ArrayList<StickerItemPropertyModel> getStickersV2PropertyData() {
        return mStickerV2Helper.getStickersV2PropertyData();
    }

    public boolean setAllStickersV2Dismiss() {
        return mStickerV2Helper.setAllStickersV2Dismiss();
    }

    /** While a panel opens or closes the player's size changes: the stickers keep their place on the video. */
    public void whenAnimationUpdate(boolean isShowing, boolean isAnimationEnd) {
        // A layout is requested only when the animation ends; updates during the animation, and
        // isShowing, do not change anything here.
        if (isAnimationEnd) {
            requestLayout();
        }
    }
}
