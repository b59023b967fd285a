/*
 * Shows one bitmap for cropping and hands all crop geometry to a ClipHelper, while the view's own
 * scroll offset holds the pan position. Touches go from onTouchEvent to onTouch, which in CLIP
 * mode feeds a scale detector (pinch changes the helper's scale) and a gesture detector (drag
 * changes the scroll). Lifting the finger starts a "homing" animation that interpolates scale,
 * rotation and position between two CTMulImageEditHoming values and applies each frame through
 * toApplyHoming. In CLIP mode the view also posts itself as a Runnable so onSteady runs one second
 * later, retrying every 500 ms while homing is still running. saveBitmap renders the cropped
 * region back at image scale.
 */
package ctrip.base.ui.videoeditorv2.acitons.cover.imageclip;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.base.ui.imageeditor.multipleedit.editview.ICTMulImageEditView;
import ctrip.base.ui.imageeditor.multipleedit.editview.homing.CTMulImageEditHoming;
import ctrip.base.ui.imageeditor.multipleedit.editview.homing.CTMulImageEditHomingAnimator;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.List;

public class ClipImageView extends FrameLayout
        implements Runnable, ScaleGestureDetector.OnScaleGestureListener,
        ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener,
        ICTMulImageEditView {
    private static final String TAG = "ClipImageView";

    /**
     * onDown returns true so the detector treats the press as consumed and keeps reporting scrolls
     * for the rest of the gesture; scroll distances go to the outer view.
     */
    private class ClipGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return ClipImageView.this.onScroll(distanceX, distanceY);
        }

    }

    private GestureDetector mGDetector;
    private ScaleGestureDetector mSGDetector;
    /**
     * Holds the helper's mode from before the latest setMode or setMode2 call.
     */
    private CTMulImageEditMode mPreMode = CTMulImageEditMode.NONE;
    private ClipHelper mImage = new ClipHelper();
    /**
     * Pointer count of the latest event seen by onTouch; the scale callbacks refuse to act unless
     * at least two fingers are down.
     */
    private int mPointerCount = 0;
    /**
     * Product of all scale factors applied so far, capped at 5 by onScale and reset to 1 only by
     * resetClip.
     */
    private float preScale = 1.0f;
    private float curScale = 1.0f;
    private CTMulImageEditHomingAnimator mHomingAnimator;
    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        this.setWillNotDraw(false);
        mGDetector = new GestureDetector(context, new ClipGestureListener());
        mSGDetector = new ScaleGestureDetector(context, this);
    }

    private void onDrawImages(Canvas canvas) {
        onDrawImages(canvas, false);
    }

    /**
     * The image is drawn rotated about the clip frame's centre. The crop overlay is shifted by the
     * scroll offset so it stays fixed on screen while the content scrolls. onlyImages skips the
     * overlay, which saveBitmap relies on.
     */
    private void onDrawImages(Canvas canvas, boolean onlyImages) {
        canvas.save();
        RectF rf = mImage.getClipFrame();
        canvas.rotate(mImage.getRotate(), rf.centerX(), rf.centerY());
        mImage.onDrawImage(canvas);
        canvas.restore();

        if (mImage.getMode() == CTMulImageEditMode.CLIP) {
            canvas.save();
            canvas.translate(getScrollX(), getScrollY());
            if (!onlyImages)
                mImage.onDrawClip(canvas, getScrollX(), getScrollY());
            canvas.restore();
        }
    }

    /**
     * Any running homing is cancelled first, so the start value is taken from the current
     * on-screen state rather than from a half-finished animation.
     */
    private void onHoming() {
        invalidate();
        stopHoming();
        startHoming(mImage.getStartHoming(getScrollX(), getScrollY()),
                mImage.getEndHoming(getScrollX(), getScrollY()));
    }

    public void onHoming(int duration) {
        invalidate();
        stopHoming();
        startHoming(mImage.getStartHoming(getScrollX(), getScrollY()),
                mImage.getEndHoming(getScrollX(), getScrollY()), duration);
    }

    /**
     * The detector reports distance as previous minus current position, so the helper gets the
     * negated values, which follow the finger. If the helper returns a homing, it is applied at
     * once. Otherwise the scroll moves by the rounded distance, e.g. distanceX 3.6 from scrollX 10
     * gives 14.
     */
    private boolean onScroll(float distanceX, float distanceY) {
        CTMulImageEditHoming ie = mImage.onScroll(getScrollX(), getScrollY(), -distanceX, -distanceY);
        if (null != ie) {
            toApplyHoming(ie);
            return true;
        }
        return onScrollTo(getScrollX() + Math.round(distanceX),
                getScrollY() + Math.round(distanceY));
    }

    /**
     * Returns false when the position is unchanged, so toApplyHoming knows it must invalidate by
     * itself.
     */
    private boolean onScrollTo(int x, int y) {
        if (getScrollX() == x && getScrollY() == y) {
            return false;
        }

        scrollTo(x, y);
        return true;
    }

    /**
     * Returns the gesture detector's result only in CLIP mode and false in every other mode.
     */
    private boolean onTouchNONE(MotionEvent event) {
        CTMulImageEditMode mode = mImage.getMode();
        switch (mode) {
            case CLIP:
                return mGDetector.onTouchEvent(event);
        }
        return false;
    }

    private void startHoming(CTMulImageEditHoming start, CTMulImageEditHoming end) {
        startHoming(start, end, 200);
    }

    /**
     * The animator is created once and reports to this view, both per frame and at start, end and
     * cancel. A negative duration keeps the one set before. The two-argument overload passes 200
     * ms.
     */
    private void startHoming(CTMulImageEditHoming start, CTMulImageEditHoming end, int duration) {
        if (null == mHomingAnimator) {
            mHomingAnimator = new CTMulImageEditHomingAnimator();
            mHomingAnimator.addUpdateListener(this);
            mHomingAnimator.addListener(this);
        }
        if (-1 < duration) {
            mHomingAnimator.setDuration(duration);
        }
        mHomingAnimator.setHomingValues(start, end);
        mHomingAnimator.start();
    }

    private void stopHoming() {
        if (null != mHomingAnimator) {
            mHomingAnimator.cancel();
        }
    }

    /**
     * scrollTo already redraws when the offset changes; when it doesn't change, invalidate is
     * still needed so new scale or rotation values appear.
     */
    private void toApplyHoming(CTMulImageEditHoming homing) {
        mImage.setScale(homing.scale);
        mImage.setRotate(homing.rotate);
        if (!onScrollTo(Math.round(homing.x), Math.round(homing.y))) {
            invalidate();
        }
    }

    public void doClip() {
        mImage.clip(getScrollX(), getScrollY());
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public List<CTImageEditEditStickerV2View> getAllStickersV2() {
        // Callers receive null rather than a list.
        return null;
    }

    @Override
    public RectF getFrame() {
        return getImageEditHelper().getFrame();
    }

    public ClipHelper getImageEditHelper() {
        return this.mImage;
    }

    public CTMulImageEditMode getMode() {
        return mImage.getMode();
    }

    /**
     * Falls back to an empty rectangle when there is no helper.
     */
    public RectF getWindowClipFrame() {
        if(mImage != null) {
            return mImage.getWindowClipFrame();
        } else {
            return new RectF();
        }
    }

    boolean isHoming() {
        return null != mHomingAnimator && mHomingAnimator.isRunning();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        mImage.onHomingCancel(mHomingAnimator.isRotate());
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // If the helper asks for it once homing ends, the clip result is applied directly, without
        // another animation.
        if (mImage.onHomingEnd(getScrollX(), getScrollY(), mHomingAnimator.isRotate())) {
            toApplyHoming(mImage.clip(getScrollX(), getScrollY()));
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        mImage.onHomingStart(mHomingAnimator.isRotate());
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The helper gets the fraction first, so its state is updated before the interpolated
        // scale, rotation and scroll are applied.
        mImage.onHoming(animation.getAnimatedFraction());
        toApplyHoming((CTMulImageEditHoming) animation.getAnimatedValue());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending steady check so it cannot run after the view leaves the window.
        removeCallbacks(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onDrawImages(canvas);
    }

    /**
     * A new touch during homing stops the animation and claims the gesture. Otherwise the view
     * intercepts in CLIP and NONE modes, keeping those touches from children.
     */
    boolean onInterceptTouch(MotionEvent event) {
        if (isHoming()) {
            stopHoming();
            return true;
        }

        return mImage.getMode() == CTMulImageEditMode.CLIP || mImage.getMode() == CTMulImageEditMode.NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onInterceptTouch(ev) || super.onInterceptTouchEvent(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // Only a real size change is passed on, as the layout width and height.
            mImage.onWindowChanged(right - left, bottom - top);
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // getScaleFactor is the ratio since the previous event, so the product tracks the total
        // zoom. Example: preScale 4 and factor 1.5 give 6, which is clamped to 5, and the helper
        // is not scaled for that event. The focus point gets the scroll offset added, which turns
        // it into content coordinates.
        if (mPointerCount <= 1) {
            return false;
        }

        float scale = detector.getScaleFactor();
        curScale = preScale * scale;
        if(curScale > 5f) {
            curScale = 5f;
            preScale = 5f;
            return true;
        }
        mImage.onScale(scale, getScrollX() + detector.getFocusX(), getScrollY() + detector.getFocusY());
        preScale = curScale;
        invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false keeps the detector from starting a scale with one finger.
        if (mPointerCount <= 1) {
            return false;
        }

        mImage.onScaleBegin();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mImage.onScaleEnd();
    }

    /**
     * Settles the helper and starts homing only when no homing is running. A false return makes
     * run() try again.
     */
    boolean onSteady() {
        if (!isHoming()) {
            mImage.onSteady(getScrollX(), getScrollY());
            onHoming();
            return true;
        }

        return false;
    }

    /**
     * Touches are ignored while homing. In NONE mode the plain FrameLayout handling is used. In
     * CLIP mode both detectors always see the event, and their results are ORed. Up or cancel
     * tells the helper the gesture ended, starts homing, and in CLIP mode schedules the steady
     * check after 1000 ms.
     */
    boolean onTouch(MotionEvent event) {
        if (isHoming()) {
            return false;
        }

        CTMulImageEditMode mode = mImage.getMode();
        if (CTMulImageEditMode.NONE == mode) {
            return super.onTouchEvent(event);
        }
        mPointerCount = event.getPointerCount();

        boolean c = false;
        switch (mode) {
            case CLIP:
                c = mSGDetector.onTouchEvent(event);
                c |= mGDetector.onTouchEvent(event);
                break;
            default:
                if (mPointerCount > 1) {
                    c = onTouchNONE(event);
                }
                break;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mImage.onTouchDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mImage.onTouchUp(getScrollX(), getScrollY());
                onHoming();

                if (mode == CTMulImageEditMode.CLIP) {
                    postDelayed(this, 1000);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }

        return c;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                // A new gesture cancels a pending steady check so it cannot fire mid-drag.
                removeCallbacks(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                long timeInterval = event.getEventTime() - event.getDownTime();
                if (timeInterval < ViewConfiguration.getTapTimeout()) {
                    // taps need no extra handling here
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return onTouch(event);
    }

    public void release() {
        if (mImage != null) {
            mImage.release();
        }
    }

    /**
     * preScale goes back to 1 so the 5x cap is measured from the reset state again.
     */
    public void resetClip(int duration) {
        mImage.resetClip();
        onHoming(duration);
        preScale = 1.0f;
    }

    /**
     * Retries every 500 ms until onSteady runs while no homing animation is active.
     */
    @Override
    public void run() {
        if (!onSteady()) {
            postDelayed(this, 500);
        }
    }

    /**
     * The clip frame is rotated about its centre, and its bounding box is then shrunk by 1/scale
     * about its top-left corner. So the bitmap has image units, e.g. a 400x300 frame at scale 2
     * gives a 200x150 bitmap. The canvas moves that corner to the origin and uses the same scale,
     * and the images are drawn without the overlay. A frame that rounds to zero width or height
     * makes createBitmap throw.
     */
    public Bitmap saveBitmap() {
        float scale = 1 / mImage.getScale();
        RectF rf = new RectF(mImage.getClipFrame());
        Matrix matrix = new Matrix();
        matrix.setRotate(mImage.getRotate(), rf.centerX(), rf.centerY());
        matrix.mapRect(rf);
        matrix.setScale(scale, scale, rf.left, rf.top);
        matrix.mapRect(rf);

        Bitmap bitmap = Bitmap.createBitmap(
                Math.round(rf.width()),
                Math.round(rf.height()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-rf.left, -rf.top);
        canvas.scale(scale, scale, rf.left, rf.top);
        onDrawImages(canvas, true);

        return bitmap;
    }


    public void setClipRatio(float ratio) {
        mImage.setClipRatio(ratio);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImage.setBitmap(bitmap);
        // Off the main thread only a redraw is posted; no layout is requested there.
        if (ThreadUtils.isMainThread()) {
            this.requestLayout();
            this.invalidate();
        } else {
            this.postInvalidate();
        }
    }

    @Override
    public void setMode(CTMulImageEditMode mode) {
        this.mPreMode = mImage.getMode();
        mImage.setMode(mode);
        onHoming();
    }

    /**
     * Changes the mode without starting homing or redrawing.
     */
    public void setMode2(CTMulImageEditMode mode) {
        this.mPreMode = mImage.getMode();
        mImage.setMode(mode);
    }

    public interface OnEditListener {
        void onEdit();
    }

    @Override
    public void onEdit() {
    }

    public interface CaptureLister {

        void doAction();

        void onTouchDown();

        void onStickerShow();

    }
}
