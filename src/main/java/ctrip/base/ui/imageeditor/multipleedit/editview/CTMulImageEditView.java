/*
 * Shows one image fitted and centred, with stickers, place tags, a live mark and a watermark over
 * it. CTMulImageEditHelper owns the bitmap and its fitted frame. onSizeChanged and setImageBitmap
 * feed it, onDraw paints the bitmap into the frame, and dispatchDraw paints the child views
 * clipped to that frame. Sticker and tag calls are passed on to their helpers.
 * saveBitmapForMultipleImagesEdit replays the children onto a full-size copy of the bitmap, scaled
 * from frame to bitmap pixels, so overlays are kept only once the view has been laid out.
 */
package ctrip.base.ui.imageeditor.multipleedit.editview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ctrip.base.ui.imageeditor.multipleedit.ICTMultipleImagesEdit;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditWatermarkConfig;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageFilterModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerTemplateBaseView;
import ctrip.base.ui.imageeditor.multipleedit.tags.CTAddTagModel;
import ctrip.base.ui.imageeditor.multipleedit.tags.CTImageEditTagsHelper;
import ctrip.business.imageloader.CtripImageLoader;

/**
 * One page of the multiple-image editor: the image (with its filter, as the controller hands it)
 * drawn fitted and centred, and over it the stickers, place tags and watermark. Saving draws the
 * image at its own size with every overlay scaled onto it.
 */
public class CTMulImageEditView extends FrameLayout implements ICTMulImageEditView {

    /**
     * Receives every onEdit call made on this view.
     */
    public interface OnEditListener {
        void onEdit();
    }

    private final CTMulImageEditHelper mHelper = new CTMulImageEditHelper();
    /**
     * Bitmap filtering smooths the image when it is scaled into the frame and when it is copied at
     * save.
     */
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * The sticker container is added first, so the live mark and the watermark added later are
     * drawn above the stickers.
     */
    private final FrameLayout mStickerContainer;
    private final CTMulImageEditStickerV2Helper mStickerV2Helper;
    private final CTImageEditTagsHelper mTagsHelper;
    /**
     * This list is what getAllStickersV2 returns and what clearEmptyTextHint walks.
     */
    private final List<CTImageEditEditStickerV2View> mStickers = new ArrayList<>();
    private final TextView mLivePhotoMark;
    private LinearLayout mWatermarkView;
    private CTImageFilterModel mFilterModel;
    private CTMulImageEditMode mMode = CTMulImageEditMode.NONE;
    private OnEditListener mOnEditListener;
    private boolean mHasDrawOverlay;
    /**
     * The flag is false by default, so overlays are clipped to the image frame.
     */
    private boolean mCancelClipRect;

    public CTMulImageEditView(Context context) {
        this(context, null);
    }

    public CTMulImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default, and without this line the image itself would
        // never be painted.
        setWillNotDraw(false);
        mStickerContainer = new FrameLayout(context);
        addView(mStickerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mStickerV2Helper = new CTMulImageEditStickerV2Helper(this, mStickerContainer);
        mTagsHelper = new CTImageEditTagsHelper(this);
        mLivePhotoMark = new TextView(context);
        mLivePhotoMark.setText("LIVE");
        mLivePhotoMark.setTextColor(Color.WHITE);
        mLivePhotoMark.setVisibility(GONE);
        addView(mLivePhotoMark, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame stays empty until the first layout gives a size, so nothing is drawn before
        // then.
        mHelper.setSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = mHelper.getBitmap();
        // The check skips a recycled bitmap, since drawing one throws, and skips an empty frame,
        // which means there is no size yet.
        if (bitmap != null && !bitmap.isRecycled() && !mHelper.getFrame().isEmpty()) {
            // A null source rectangle takes the whole bitmap and scales it into the frame.
            canvas.drawBitmap(bitmap, null, mHelper.getFrame(), mPaint);
        }
    }

    /** Overlays stay within the image unless the page asks for them to be drawn past it. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        RectF frame = getFrame();
        if (!mCancelClipRect && !frame.isEmpty()) {
            canvas.save();
            // save and restore keep this clip from leaking into whatever the canvas draws after
            // the children.
            canvas.clipRect(frame);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public CTMulImageEditHelper getImageEditHelper() {
        return mHelper;
    }

    @Override
    public RectF getFrame() {
        return mHelper.getFrame();
    }

    public void setImageBitmap(Bitmap bitmap) {
        mHelper.setBitmap(bitmap);
        // setBitmap has already recomputed the frame, and invalidate repaints with it.
        invalidate();
    }

    /** The bitmap on show (filtered when a filter is applied); null before one is loaded. */
    public Bitmap getValidBitmap() {
        Bitmap bitmap = mHelper.getBitmap();
        // A recycled bitmap counts as no bitmap, so callers never draw or save one.
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    /** No image has been drawn into the view yet. */
    public boolean isDefaultBitmap() {
        return getValidBitmap() == null;
    }

    public void setNewFilterModel(CTImageFilterModel filterModel) {
        // The model is only kept for getFilterModel. The picture changes only through
        // setImageBitmap.
        mFilterModel = filterModel;
    }

    public CTImageFilterModel getFilterModel() {
        return mFilterModel;
    }

    @Override
    public void setMode(CTMulImageEditMode mode) {
        mMode = mode;
    }

    public CTMulImageEditMode getMode() {
        return mMode;
    }

    public void setOnEditListener(OnEditListener listener) {
        mOnEditListener = listener;
    }

    @Override
    public void onEdit() {
        // With no listener set, an edit goes unreported.
        if (mOnEditListener != null) {
            mOnEditListener.onEdit();
        }
    }

    public void setCancelClipRect(boolean cancelClipRect) {
        // No invalidate is done here, so the change shows on the next draw. It also applies to
        // saving, which goes through dispatchDraw.
        mCancelClipRect = cancelClipRect;
    }

    public void setHasDrawOverlay(boolean hasDrawOverlay) {
        mHasDrawOverlay = hasDrawOverlay;
    }

    public boolean hasDrawOverlay() {
        return mHasDrawOverlay;
    }

    /** Puts the watermark (icon and text) at the image's bottom right, once. */
    public void addWatermark(CTImageEditWatermarkConfig config) {
        // The watermark row is built once. Later calls only replace its text and icon.
        if (mWatermarkView == null) {
            mWatermarkView = new LinearLayout(getContext());
            mWatermarkView.setGravity(Gravity.CENTER_VERTICAL);
            android.widget.ImageView icon = new android.widget.ImageView(getContext());
            // The icon is a fixed 48x48 pixels.
            mWatermarkView.addView(icon, new LinearLayout.LayoutParams(48, 48));
            TextView text = new TextView(getContext());
            text.setTextColor(Color.WHITE);
            mWatermarkView.addView(text);
            addView(mWatermarkView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ((TextView) mWatermarkView.getChildAt(1)).setText(config.getWatermarkText());
        // CtripImageLoader loads the icon from the URL into the icon view.
        CtripImageLoader.getInstance().displayImage(config.getWatermarkIcon(), (android.widget.ImageView) mWatermarkView.getChildAt(0));
        // This runs after layout, when the row's size is known. For example, with frame.right 1080
        // and a row 200 wide it moves to x 864, 16 pixels in from the image's right edge.
        post(() -> {
            RectF frame = getFrame();
            mWatermarkView.setTranslationX(frame.right - mWatermarkView.getWidth() - 16);
            mWatermarkView.setTranslationY(frame.bottom - mWatermarkView.getHeight() - 16);
        });
    }

    /**
     * Tags are handled by CTImageEditTagsHelper, which was given this view.
     */
    public void addStickerTagView(ICTMultipleImagesEdit edit, List<CTAddTagModel> tags, CTAddTagModel tagModel, String category) {
        mTagsHelper.addStickerTagView(edit, tags, tagModel, category);
    }

    public void removeAllStickerTagView() {
        mTagsHelper.removeAllStickerTagView();
    }

    public void clearTagEditingState() {
        mTagsHelper.clearTagEditingState();
    }

    /**
     * Sticker work goes to CTMulImageEditStickerV2Helper, which places stickers in
     * mStickerContainer.
     */
    public CTImageEditEditStickerV2View addStickerV2(StickerTemplateBaseView templateView, StickerItemModel itemModel,
                                                     StickerItemPropertyModel property, ICTImageEditStickerV2EventProvider eventProvider) {
        return mStickerV2Helper.addStickerV2(templateView, itemModel, property, eventProvider);
    }

    public CTImageEditEditStickerV2View findStickerV2ViewByStickerItemModel(StickerItemModel itemModel) {
        return mStickerV2Helper.findStickerV2ViewByStickerItemModel(itemModel);
    }

    public void showStickerItemView(StickerItemModel itemModel) {
        mStickerV2Helper.showStickerItemView(itemModel);
    }

    public void removeAllStickerV2View() {
        mStickerV2Helper.removeAllStickerV2View();
    }

    public ArrayList<StickerItemPropertyModel> getStickersV2PropertyData() {
        return mStickerV2Helper.getStickersV2PropertyData();
    }

    /** Deselects every sticker; true when one was selected. */
    public boolean setAllStickersV2Dismiss() {
        return mStickerV2Helper.setAllStickersV2Dismiss();
    }

    @Override
    public List<CTImageEditEditStickerV2View> getAllStickersV2() {
        return mStickers;
    }

    /** Shows or hides the live-photo mark; true when that changed what is on screen. */
    public boolean setShowLivePhotoMark(boolean show) {
        // This reports false when nothing changed, for example when show is false and the mark is
        // already GONE.
        int visibility = show ? VISIBLE : GONE;
        boolean changed = mLivePhotoMark.getVisibility() != visibility;
        mLivePhotoMark.setVisibility(visibility);
        return changed;
    }

    /** Removes the hints of empty text stickers, so they are not saved into the image. */
    public void clearEmptyTextHint() {
        for (CTImageEditEditStickerV2View sticker : mStickers) {
            sticker.clearEmptyText();
        }
    }

    /**
     * The edited image at the image's own size: the shown bitmap with the stickers, tags and
     * watermark drawn where they stand over it. Null before an image is loaded.
     */
    public Bitmap saveBitmapForMultipleImagesEdit() {
        Bitmap source = getValidBitmap();
        if (source == null) {
            return null;
        }
        // The output has the bitmap's own pixel size, not the on-screen size.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(source, 0, 0, mPaint);
        RectF frame = getFrame();
        // With an empty frame, meaning the view was never laid out, the result is a plain copy of
        // the bitmap with no overlays.
        if (!frame.isEmpty()) {
            // Scaling first and then translating works in view units. For example, a 4000-wide
            // bitmap in a 1080-wide frame gives scale 3.70, and a point at view y 1365 with frame
            // top 555 lands at (1365-555)*3.70 = 3000.
            float scale = source.getWidth() / frame.width();
            canvas.scale(scale, scale);
            canvas.translate(-frame.left, -frame.top);
            // Only children are drawn here, not onDraw, so the image is not painted twice. The
            // frame clip still applies unless it has been cancelled.
            dispatchDraw(canvas);
        }
        return out;
    }
}
