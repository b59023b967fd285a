/*
 * Reports playback position and total duration to JavaScript as a React Native event, and the
 * class is marked deprecated. Both values are stored as given and copied into the payload as
 * doubles, with no check that currentTime stays within totalTime.
 */
package ctrip.business.crnviews.videoplayer.event;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

/**
 * 播放器进度变化回调
 * @deprecated
 */
@Deprecated
public class OnVideoPlayerProgressEvent extends Event<OnVideoPlayerProgressEvent> {
    public static final String EVENT_NAME = "onPlayProgressClickCallback";
    //当前播放时长
    private double currentTime;
    //视频总时长
    private double totalTime;

    public OnVideoPlayerProgressEvent(int viewTag, int eventTag, double currentTime, double totalTime) {
        super(viewTag, eventTag);
        this.currentTime = currentTime;
        this.totalTime = totalTime;
    }

    @Nullable
    @Override
    protected WritableMap getEventData() {
        WritableMap event = Arguments.createMap();
        event.putDouble("currentTime", currentTime);
        event.putDouble("totalTime", totalTime);
        return event;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public boolean canCoalesce() {
        // Coalescing is off, so a quick run of progress updates arrives as separate events rather
        // than only the latest one.
        return false;
    }
}
