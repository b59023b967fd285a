/*
 * Turns touches on an otherwise empty view into events for its listener: a tap, or a horizontal
 * swipe reported as left (true) or right (false). The DOWN position is stored and then compared
 * with the UP position and with the length of the gesture. No event is sent while the finger is
 * still moving.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.foundation.util.DeviceUtil;

public class SelectFilterGesturesBlankView extends View {

    private float downX;
    private float downY;
    /**
     * Time limits are in milliseconds, measured from the DOWN time of the gesture to the UP event.
     */
    private final int SCROLL_TIMEOUT = 3000; // 手势触发时长
    private int touchslop = DeviceUtil.getPixelFromDip(5);

    private int tapTimeout = 500; // 点击手势超时间

    private TouchScrollChangeListener listener;

    public SelectFilterGesturesBlankView(@NonNull Context context) {
        super(context);
    }

    public SelectFilterGesturesBlankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectFilterGesturesBlankView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked(); //获取事件
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //获取起始位置
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                //获取结束位置
                float endX = event.getX();
                float endY = event.getY();
                float deltaX = Math.abs(endX - downX);
                float deltaY = Math.abs(endY - downY);
                long kickTime = event.getEventTime() - event.getDownTime(); // 手势滑动的时间

                // A tap stays within 5dp on both axes and lasts under 500 ms; anything else is
                // tested as a swipe, which needs over 50 px of horizontal travel, under 200 px of
                // vertical drift and under 3 s. For example, down at x=300 and up at x=220 with 40
                // px of vertical drift after 800 ms is a left swipe. The 50 and 200 limits are raw
                // pixels, not dp.
                if (deltaX <= touchslop && deltaY <= touchslop && kickTime < tapTimeout) {
                    if (listener != null) {
                        listener.onTopBlankViewClick();
                    }
                } else {
                    //左滑
                    if (((downX - endX) > 50) && (deltaY < 200) && kickTime < SCROLL_TIMEOUT) {
                        if (listener != null) {
                            listener.TopBlankTouchScrollChange(true);
                        }
                    }
                    //右滑
                    if (((endX - downX) > 50) && (deltaY < 200) && kickTime < SCROLL_TIMEOUT) {
                        if (listener != null) {
                            listener.TopBlankTouchScrollChange(false);
                        }
                    }
                }
                break;
        }
        // The UP branch only runs if this call consumed the DOWN, which View does when the view is
        // clickable.
        return super.onTouchEvent(event);
    }


    public void setTouchScrollChangeListener(TouchScrollChangeListener listener) {
        this.listener = listener;
    }

    public interface TouchScrollChangeListener {
        void onTopBlankViewClick();

        void TopBlankTouchScrollChange(boolean isLeftOrRight);
    }


}
