/*
 * Callback that receives a touch event's source code, the MotionEvent and its Activity.
 */
package ctrip.business.performance;

import android.app.Activity;
import android.view.MotionEvent;

public interface TouchEventListener {
    void onTouchEvent(int eventSource, MotionEvent event, Activity activity);
}
