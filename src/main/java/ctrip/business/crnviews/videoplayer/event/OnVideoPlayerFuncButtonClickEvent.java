/*
 * Forwards a function-button click to JavaScript as a React Native event, passing the caller-built
 * map through unchanged as its payload.
 */
package ctrip.business.crnviews.videoplayer.event;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

/**
 * 功能按钮点击回调
 * */
public class OnVideoPlayerFuncButtonClickEvent extends Event<OnVideoPlayerFuncButtonClickEvent> {
    public static final String EVENT_NAME = "onFuncButtonClickCallback";
    // 业务数据
    private WritableMap eventData;

    public OnVideoPlayerFuncButtonClickEvent(int viewId, int tag, WritableMap eventData) {
        super(viewId, tag);
        this.eventData = eventData;
    }

    @Nullable
    @Override
    public WritableMap getEventData() {
        // The same map instance is returned on every call, so any change the caller makes to it
        // after construction shows up in the payload.
        return eventData;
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
