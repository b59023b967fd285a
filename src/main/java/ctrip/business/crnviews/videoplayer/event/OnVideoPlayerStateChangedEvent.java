/*
 * Passes the player's current state string to JavaScript as a React Native event. The string is
 * sent as-is, so its set of possible values is fixed by whoever constructs the event.
 */
package ctrip.business.crnviews.videoplayer.event;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

/**
 * 播放器状态回调
 * */
public class OnVideoPlayerStateChangedEvent extends Event<OnVideoPlayerStateChangedEvent> {
    public static final String EVENT_NAME = "onVideoPlayerStateChangedEvent";
    //播放器当前状态
    private String videoPlayerState;

    public OnVideoPlayerStateChangedEvent(int viewTag, int eventTag, String playerState) {
        super(viewTag, eventTag);
        // Null is not rejected here, and putString then sends a null value under
        // "videoPlayerState".
        videoPlayerState = playerState;
    }

    @Nullable
    @Override
    protected WritableMap getEventData() {
        WritableMap event = Arguments.createMap();
        event.putString("videoPlayerState", videoPlayerState);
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
