/*
 * Keeps the image rectangle (mFrame) in scrolled content coordinates, the crop window
 * (mWindowClipFrame) in fixed view coordinates, and the view's last scroll. resetClip sizes the
 * window and the covering scale, and must run again after the image, the ratio or the view size
 * changes. The view reports scroll through onScroll, onTouchUp, onSteady, onHomingEnd and clip;
 * getClipFrame shifts the window by that scroll. getEndHoming works out the scroll and scale at
 * which the image covers the window again.
 */
package ctrip.base.ui.videoeditorv2.acitons.cover.imageclip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.base.ui.imageeditor.multipleedit.editview.homing.CTMulImageEditHoming;

/**
 * The cover crop's model: the image, its scale and place in the view's content, and the crop window
 * of the chosen width-to-height ratio in the middle of the view. The image always covers the window.
 */
public class ClipHelper {
    /**
     * Fraction of the view left empty on each side, so the window fits in the middle 80%.
     */
    private static final float WINDOW_MARGIN = 0.1f;

    private Bitmap mImage;
    private CTMulImageEditMode mMode = CTMulImageEditMode.NONE;
    /**
     * Image rectangle in content coordinates; onDrawImage stretches the bitmap into it.
     */
    private final RectF mFrame = new RectF();
    private final RectF mWindowClipFrame = new RectF();
    private float mScale = 1f;
    private float mRotate;
    private float mClipRatio = 1f;
    private float mWindowWidth, mWindowHeight;
    /**
     * Last scroll reported by the view; getClipFrame offsets the window by it.
     */
    private float mScrollX, mScrollY;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipHelper() {
        mShadePaint.setColor(0xAA000000);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(3f);
    }

    public void setBitmap(Bitmap bitmap) {
        mImage = bitmap;
        resetClip();
    }

    public void setClipRatio(float ratio) {
        // Takes effect only at the next resetClip.
        mClipRatio = ratio;
    }

    public void onWindowChanged(float width, float height) {
        mWindowWidth = width;
        mWindowHeight = height;
        resetClip();
    }

    /** A window of the ratio within the view's margins, with the image scaled to cover it, centred. */
    public void resetClip() {
        // Without an image, a laid-out size or a positive ratio, the crop is left unchanged.
        if (mImage == null || mWindowWidth <= 0 || mWindowHeight <= 0 || mClipRatio <= 0) {
            return;
        }
        float maxW = mWindowWidth * (1 - 2 * WINDOW_MARGIN);
        float maxH = mWindowHeight * (1 - 2 * WINDOW_MARGIN);
        // Largest window of the ratio within the margins. For a 1000×2000 view, the limits are
        // 800×1600: ratio 1 gives 800×800, and ratio 0.5625 gives w = min(800, 900) = 800, h ≈
        // 1422.
        float w = Math.min(maxW, maxH * mClipRatio);
        float h = w / mClipRatio;
        mWindowClipFrame.set((mWindowWidth - w) / 2, (mWindowHeight - h) / 2, (mWindowWidth + w) / 2, (mWindowHeight + h) / 2);
        mRotate = 0;
        // The larger scale makes the image cover the window both ways; a 1080×1920 image on an
        // 800×800 window gets max(0.741, 0.417) = 0.741, so 800×1422.
        mScale = Math.max(w / mImage.getWidth(), h / mImage.getHeight());
        RectF clip = getClipFrame();
        float fw = mImage.getWidth() * mScale, fh = mImage.getHeight() * mScale;
        // Centred on the window in content coordinates, so the current scroll counts.
        mFrame.set(clip.centerX() - fw / 2, clip.centerY() - fh / 2, clip.centerX() + fw / 2, clip.centerY() + fh / 2);
    }

    /** The crop window in the view's content (scrolled) coordinates. */
    public RectF getClipFrame() {
        RectF clip = new RectF(mWindowClipFrame);
        clip.offset(mScrollX, mScrollY);
        return clip;
    }

    public RectF getWindowClipFrame() {
        return mWindowClipFrame;
    }

    public RectF getFrame() {
        return mFrame;
    }

    public CTMulImageEditMode getMode() {
        return mMode;
    }

    public void setMode(CTMulImageEditMode mode) {
        mMode = mode;
    }

    public float getScale() {
        return mScale;
    }

    /** Scales the image about its top-left corner. */
    public void setScale(float scale) {
        if (mImage == null || scale <= 0) {
            return;
        }
        mScale = scale;
        // Only right and bottom move, which keeps the top-left corner fixed.
        mFrame.right = mFrame.left + mImage.getWidth() * scale;
        mFrame.bottom = mFrame.top + mImage.getHeight() * scale;
    }

    public float getRotate() {
        return mRotate;
    }

    public void setRotate(float rotate) {
        mRotate = rotate;
    }

    public void onDrawImage(Canvas canvas) {
        if (mImage != null && !mImage.isRecycled()) {
            canvas.drawBitmap(mImage, null, mFrame, mPaint);
        }
    }

    /** Shades the view outside the window and outlines it (view coordinates). */
    public void onDrawClip(Canvas canvas, float scrollX, float scrollY) {
        Path shade = new Path();
        // Even-odd fill turns the inner rectangle into a hole, so only the area outside the window
        // is shaded.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, mWindowWidth, mWindowHeight, Path.Direction.CW);
        shade.addRect(mWindowClipFrame, Path.Direction.CW);
        canvas.drawPath(shade, mShadePaint);
        canvas.drawRect(mWindowClipFrame, mLinePaint);
    }

    public CTMulImageEditHoming getStartHoming(float scrollX, float scrollY) {
        return new CTMulImageEditHoming(scrollX, scrollY, mScale, mRotate);
    }

    /** The scroll and scale at which the image, grown if it must be, covers the window again. */
    public CTMulImageEditHoming getEndHoming(float scrollX, float scrollY) {
        if (mImage == null) {
            return getStartHoming(scrollX, scrollY);
        }
        // Scale never shrinks here; it only grows until the image covers the window.
        float scale = Math.max(mScale, Math.max(mWindowClipFrame.width() / mImage.getWidth(), mWindowClipFrame.height() / mImage.getHeight()));
        float fw = mImage.getWidth() * scale, fh = mImage.getHeight() * scale;
        // Clamps the scroll so the window stays inside the image, with the image grown from its
        // left edge. For an image from 0 to 1000 and a window from 100 to 900, x stays in [−100,
        // 100].
        float x = Math.max(mFrame.left - mWindowClipFrame.left, Math.min(scrollX, mFrame.left + fw - mWindowClipFrame.right));
        float y = Math.max(mFrame.top - mWindowClipFrame.top, Math.min(scrollY, mFrame.top + fh - mWindowClipFrame.bottom));
        // Rotation always homes back to 0.
        return new CTMulImageEditHoming(x, y, scale, 0);
    }

    public CTMulImageEditHoming onScroll(float scrollX, float scrollY, float dx, float dy) {
        mScrollX = scrollX;
        mScrollY = scrollY;
        // Only records the scroll; no homing target is returned while scrolling.
        return null;
    }

    /** Keeps the scroll the crop is taken at and hands back where the image settles. */
    public CTMulImageEditHoming clip(float scrollX, float scrollY) {
        mScrollX = scrollX;
        mScrollY = scrollY;
        return getEndHoming(scrollX, scrollY);
    }

    /** Scales the image about the focus point (content coordinates). */
    public void onScale(float factor, float focusX, float focusY) {
        // Scale compounds, and each edge moves away from the focus by the factor; for example,
        // factor 2 about x = 100 moves a left edge at 50 to 0.
        mScale *= factor;
        mFrame.set(focusX + (mFrame.left - focusX) * factor, focusY + (mFrame.top - focusY) * factor,
                focusX + (mFrame.right - focusX) * factor, focusY + (mFrame.bottom - focusY) * factor);
    }

    /**
     * These gesture and homing hooks do nothing; only the scroll-recording callbacks keep state.
     */
    public void onScaleBegin() {
    }

    public void onScaleEnd() {
    }

    public void onTouchDown(float x, float y) {
    }

    public void onTouchUp(float scrollX, float scrollY) {
        mScrollX = scrollX;
        mScrollY = scrollY;
    }

    public void onSteady(float scrollX, float scrollY) {
        mScrollX = scrollX;
        mScrollY = scrollY;
    }

    public void onHomingStart(boolean isRotate) {
    }

    public void onHoming(float fraction) {
    }

    public void onHomingCancel(boolean isRotate) {
    }

    public boolean onHomingEnd(float scrollX, float scrollY, boolean isRotate) {
        mScrollX = scrollX;
        mScrollY = scrollY;
        // Records the scroll and always returns false.
        return false;
    }

    public void release() {
        // Drops the reference without recycling the bitmap. Afterwards, drawing skips the image,
        // resetClip and setScale do nothing, and getEndHoming returns the start state.
        mImage = null;
    }
}
