/*
 * A HorizontalScrollView with its scroll bar hidden. While it is being dragged, it reports each
 * move event to an optional listener before normal scrolling handles the event.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The frame strip's scroller; it tells its listener when a finger moves it.
 */
public class ClipHorizontalScrollView extends HorizontalScrollView {

    public interface HorizontalScrollViewEventListener {
        void onScrollViewTouchMove();
    }

    private HorizontalScrollViewEventListener mListener;

    public ClipHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setScrollViewEventListener(HorizontalScrollViewEventListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_MOVE is reported, and only when a listener is set; taps and lifts are not.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mListener != null) {
            mListener.onScrollViewTouchMove();
        }
        // The event still goes to HorizontalScrollView, so scrolling and flinging work as usual.
        return super.onTouchEvent(ev);
    }
}
