/*
 * A frame view with a drag handle at each edge and a duration label in its middle. Touch handling
 * decides on ACTION_DOWN which handle, if any, is held, then streams movement to the listener on
 * every move and ends the drag on up or cancel. mDragType, mDownRawX and mLastRawX are the state
 * shared across one gesture. Raw screen x is used because it does not shift when the listener
 * moves or resizes this view mid-drag.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorUtil;
import ctrip.foundation.util.DeviceUtil;

/**
 * A range frame with a handle on each side. Dragging a handle reports, on each move, how far it
 * moved since the last move (positive to the right), the slider's width and how far it moved since
 * the touch went down; the listener resizes the slider. The handles' centres are reported on
 * release. A tap on the content between the handles is a click.
 */
public class RangeSlider extends FrameLayout {

    /**
     * Handle width in pixels; the content frame is inset by it on both sides, and the touch zone
     * for each handle is twice this width.
     */
    public static final int THUMB_WIDTH = DeviceUtil.getPixelFromDip(14);

    public enum ThumbType {
        LEFT, RIGHT
    }

    public interface OnRangeChangeListener {
        boolean onDrag(ThumbType type, float leftX, float rightX, float distanceX);

        void onKeyDown(ThumbType type);

        void onKeyUp(ThumbType type, float leftX, float rightX);
    }

    private final View mLeftThumb;
    private final View mRightThumb;
    private final View mContent;
    private final TextView mDurationTv;
    private OnRangeChangeListener mListener;
    /**
     * Handle held in the current gesture, null when the touch did not start on a handle;
     * isDragging reads it.
     */
    private ThumbType mDragType;
    /**
     * Raw x at ACTION_DOWN, used for the total distance passed to onDrag.
     */
    private float mDownRawX;
    /**
     * Raw x of the last move the listener accepted, used for the per-move delta.
     */
    private float mLastRawX;

    public RangeSlider(Context context) {
        this(context, null);
    }

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = new View(context);
        LayoutParams contentLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The margins keep the content frame between the two handles rather than under them.
        contentLp.leftMargin = THUMB_WIDTH;
        contentLp.rightMargin = THUMB_WIDTH;
        addView(mContent, contentLp);
        setContentBg(null);
        mLeftThumb = thumb(context);
        addView(mLeftThumb, new LayoutParams(THUMB_WIDTH, LayoutParams.MATCH_PARENT, Gravity.START));
        mRightThumb = thumb(context);
        addView(mRightThumb, new LayoutParams(THUMB_WIDTH, LayoutParams.MATCH_PARENT, Gravity.END));
        mDurationTv = new TextView(context);
        mDurationTv.setTextColor(Color.WHITE);
        mDurationTv.setTextSize(10);
        // Added last, so the label draws above the content and the handles.
        addView(mDurationTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static View thumb(Context context) {
        View view = new View(context);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    public void setRangeChangeListener(OnRangeChangeListener listener) {
        mListener = listener;
    }

    public boolean isDragging() {
        return mDragType != null;
    }

    public void showDurationText(long duration) {
        mDurationTv.setText(MultipleVideoEditorUtil.formatTimeToSecond(duration));
    }

    public void setThumbViewVisibility(boolean visible) {
        mLeftThumb.setVisibility(visible ? VISIBLE : INVISIBLE);
        mRightThumb.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** The frame between the handles; null draws the plain white outline. */
    public void setContentBg(Drawable drawable) {
        if (drawable == null) {
            android.graphics.drawable.GradientDrawable outline = new android.graphics.drawable.GradientDrawable();
            outline.setStroke(DeviceUtil.getPixelFromDip(2), Color.WHITE);
            drawable = outline;
        }
        mContent.setBackground(drawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragType = null;
                // Handles can only be grabbed while visible; only the left one is checked because
                // setThumbViewVisibility changes both together.
                if (mLeftThumb.getVisibility() == VISIBLE) {
                    // Each grab zone is two handle widths from its edge. For example, with 42px
                    // handles on a 500px slider, x ≤ 84 takes the left handle, x ≥ 416 the right,
                    // and anything between takes neither. The left handle is checked first, so it
                    // wins where the zones overlap on a slider narrower than four handle widths.
                    if (event.getX() <= THUMB_WIDTH * 2) {
                        mDragType = ThumbType.LEFT;
                    } else if (event.getX() >= getWidth() - THUMB_WIDTH * 2) {
                        mDragType = ThumbType.RIGHT;
                    }
                }
                // Both positions reset on every down, taps included.
                mDownRawX = mLastRawX = event.getRawX();
                if (mDragType != null && mListener != null) {
                    // Stops the parent from intercepting the rest of the drag; this happens only
                    // when a listener is set.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mListener.onKeyDown(mDragType);
                }
                // Consuming the down, even off the handles, is what lets this view receive the
                // later move and up events, and so detect a tap.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragType != null && mListener != null) {
                    float delta = event.getRawX() - mLastRawX;
                    // If the listener refuses the move, mLastRawX stays put and the next delta
                    // includes the refused distance. For example, last 100, refused move to 105,
                    // then a move to 110 gives a delta of 10.
                    if (mListener.onDrag(mDragType, delta, getWidth(), event.getRawX() - mDownRawX)) {
                        mLastRawX = event.getRawX();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared before the callback, so isDragging is already false inside onKeyUp.
                ThumbType type = mDragType;
                mDragType = null;
                if (type != null) {
                    if (mListener != null) {
                        // Reports the handle centres in view coordinates; for example, width 300
                        // with 42px handles gives 21 and 279.
                        mListener.onKeyUp(type, THUMB_WIDTH / 2f, getWidth() - THUMB_WIDTH / 2f);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
