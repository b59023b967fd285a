package ctrip.android.qrcode.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A history row that slides left to show its delete button (the view with id holder inside the
 * row). Status 0 is closed, 2 is slid open.
 */
public class SlideDelView extends LinearLayout {
    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }

    private OnSlideListener onSlideListener;
    private int status = SLIDE_STATUS_OFF;
    private float lastX;
    private View holder;

    public SlideDelView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setContentView(View view) {
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder = view.findViewById(ctrip.android.qrcode.R.id.holder);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.onSlideListener = listener;
    }

    public int getStatus() {
        return status;
    }

    private int holderWidth() {
        return holder == null ? 0 : holder.getWidth();
    }

    public void shrink() {
        if (getScrollX() != 0 || status != SLIDE_STATUS_OFF) {
            scrollTo(0, 0);
            status = SLIDE_STATUS_OFF;
        }
    }

    /**
     * Touch events passed on by the list: a drag moves the row, and on release it snaps open when
     * dragged past half the delete button, closed otherwise.
     */
    public void onRequireTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                if (onSlideListener != null) {
                    onSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int newScroll = (int) (getScrollX() + lastX - x);
                newScroll = Math.max(0, Math.min(newScroll, holderWidth()));
                scrollTo(newScroll, 0);
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean open = holderWidth() > 0 && getScrollX() > holderWidth() / 2;
                scrollTo(open ? holderWidth() : 0, 0);
                status = open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF;
                if (onSlideListener != null) {
                    onSlideListener.onSlide(this, status);
                }
                break;
            default:
                break;
        }
    }
}
