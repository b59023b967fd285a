/*
 * Packages the outcome of a video pre-cache attempt as a React Native event that carries one
 * boolean to JavaScript. The payload map is built fresh on each getEventData call, and the event
 * is never merged with others.
 */
package ctrip.business.crnviews.videoplayer.event;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

/**
 * 预缓存结果回调
 * */
public class OnVideoPlayerCacheResultCallback extends Event<OnVideoPlayerCacheResultCallback> {


    public static final String EVENT_NAME = "onVideoPlayerCacheResultCallback";
    //缓存成功还是失败
    private boolean isCacheSuccess;

    public OnVideoPlayerCacheResultCallback(int viewId, int tag, boolean isCacheSuccess) {
        super(viewId, tag);
        this.isCacheSuccess = isCacheSuccess;
    }

    @Nullable
    @Override
    public WritableMap getEventData() {
        WritableMap event = Arguments.createMap();
        // JavaScript reads the key "isCacheSuccess", so renaming it breaks the listener.
        event.putBoolean("isCacheSuccess", isCacheSuccess);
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
