/*
 * Container that lets a downward drag move and shrink its content, then either snaps it back or
 * asks for dismissal. It watches events in onInterceptTouchEvent but always returns false there,
 * so children such as the pager keep receiving them while this view changes only its own
 * translation and scale. A GestureListener can veto dragging, and a SwipeListener is told of the
 * drag distance, of a release without dismissal and of a dismissal.
 */
package com.ctrip.implus.kit.view.gallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class WrapGestureView extends RelativeLayout {
    private float downX;
    private float downY;

    private boolean dragging;
    private float startTranslationY;
    private float startTranslationX;

    private SwipeListener swipeListener;
    private GestureListener gestureListener;

    public WrapGestureView(Context context) {
        this(context, null);

    }

    public interface GestureListener {
        boolean canDrag();
    }

    public interface SwipeListener {

        void onSwipe(float dy);

        void onSwipeReset();

        void onSwipeDismiss();
    }

    public WrapGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because this view's own translation changes
                // during the drag and would skew local coordinates.
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslationY = getTranslationY();
                startTranslationX = getTranslationX();
                break;

            case MotionEvent.ACTION_MOVE:

                float currentX = event.getRawX();
                float currentY = event.getRawY();
                float dx = currentX - downX;
                float dy = currentY - downY;

                if (gestureListener == null || gestureListener.canDrag()) {
                    //满足1.是向下的 2.方向判定，是个小三角 3.触发距离 OR 已经在移动过程中
                    if (dy > 0 && Math.abs(dy) > ViewConfiguration.get(WrapGestureView.this.getContext())
                            .getScaledTouchSlop() * 2 &&
                            Math.abs(dx) < Math.abs(dy) / 2 || dragging) {
                        // Reached when the move is downward, beyond twice the touch slop and
                        // mostly vertical, or when dragging has already started; e.g. with a slop
                        // of 8 px, dy must exceed 16 and |dx| stay under dy/2. swipeListener must
                        // be set before any drag, as it is called without a null check.
                        swipeListener.onSwipe(dy);
                        setBackgroundColor(Color.TRANSPARENT);
                        dragging = true;
                        //手指跟着移下来
                        setTranslationY(startTranslationY + dy);
                        setTranslationX(startTranslationX + dx);
                        // Scale follows the same 500 px rule as the backdrop fade but has only a
                        // lower bound; e.g. dy 100 gives 0.8.
                        float scale = 1f - dy / 500;
                        if (scale < .3f) {
                            scale = .3f;
                        }
                        setScaleX(scale);
                        setScaleY(scale);
                    }

                    // Moving above the starting point snaps the view back, though dragging stays
                    // true, so a later downward move resumes the drag at once.
                    if (dy < 0) {
                        //往回拉
                        resetView();
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                //拖拽中的手势松开了
                if (dragging) {
                    dragging = false;
                    // Release closes the view only when the content has moved more than 166 px
                    // down; otherwise it falls through to the reset.
                    if (getTranslationY() > 166) {
                        swipeListener.onSwipeDismiss();
                        return false;
                    }
                }
                resetView();
                swipeListener.onSwipeReset();
                break;
        }
        return false;
    }

    /**
     * 重置所有视图状态
     */
    private void resetView() {
        setAlpha(1f);
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1f);
        setScaleY(1f);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims every touch that no child handles, so those touches stop here instead of passing
        // to the parent.
        return true;
    }

    public void setOnGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setOnSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }
}
