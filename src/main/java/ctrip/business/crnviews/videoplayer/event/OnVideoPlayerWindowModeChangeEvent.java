/*
 * Tells JavaScript that the player's window mode changed, sending the mode string as a React
 * Native event. Each change is its own event because coalescing is off.
 */
package ctrip.business.crnviews.videoplayer.event;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

/**
 * 播放器窗口模式变化回调
 * */
public class OnVideoPlayerWindowModeChangeEvent extends Event<OnVideoPlayerWindowModeChangeEvent>{
    public static final String EVENT_NAME = "onWindowModeChangedEvent";
    //播放器当前窗口模式
    private String windowMode;

    public OnVideoPlayerWindowModeChangeEvent(int viewTag, int eventTag, String windowMode) {
        super(viewTag, eventTag);
        this.windowMode = windowMode;
    }

    @Nullable
    @Override
    protected WritableMap getEventData() {
        WritableMap event = Arguments.createMap();
        // The payload key differs from the field name windowMode, and the JavaScript side must
        // listen for "videoPlayerWindowMode".
        event.putString("videoPlayerWindowMode", windowMode);
        return event;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public boolean canCoalesce() {
        return false;
    }
}
