/*
 * Slides the last child to the left, up to the width of the first child, following a horizontal
 * drag, and snaps it open or shut when the finger lifts. onInterceptTouchEvent takes the gesture
 * away from the children once the finger passes the touch slop. After that, onTouchEvent moves the
 * surface, and setOpen settles the final position and notifies listeners. The down position in
 * downX is the origin for every later move.
 */
package com.ctrip.implus.kit.view.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose surface (the last child) slides to the start to show the actions beneath it (the
 * first child, at the end of the row). A horizontal drag opens or closes it.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    /**
     * Listeners hear only real changes of state, so a second open or close of an open or closed
     * row is silent.
     */
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean open;
    private float downX;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled) {
            close();
        }
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public boolean isOpen() {
        return open;
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * Zero when there are fewer than two children, so such a row never moves.
     */
    private int getDragDistance() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    public void open() {
        setOpen(true);
    }

    public void close() {
        setOpen(false);
    }

    /**
     * The translation is reset even when the state is unchanged, which snaps a half-dragged
     * surface back into place. Listeners are called from a copy of the list, so a callback may add
     * listeners.
     */
    private void setOpen(boolean open) {
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(open ? -getDragDistance() : 0);
        }
        if (this.open != open) {
            this.open = open;
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                if (open) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        View surface = getSurfaceView();
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (surface != null) {
                    // With a drag distance of 200: when open, start is -200 and a move of +60
                    // gives -140. When closed, a move of +50 clamps to 0 and a move of -300 clamps
                    // to -200.
                    float start = open ? -getDragDistance() : 0;
                    surface.setTranslationX(Math.max(-getDragDistance(), Math.min(0, start + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The row ends open only if more than half the actions show: at width 200, -140
                // opens because 140 > 100, while -80 closes.
                setOpen(surface != null && -surface.getTranslationX() > getDragDistance() / 2f);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
