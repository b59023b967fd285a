/*
 * Reports the mute state after a mute-button click to JavaScript as a React Native event with a
 * single boolean payload. Each click produces its own event because coalescing is off.
 */
package ctrip.business.crnviews.videoplayer.event;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

public class OnVideoPlayerMuteButtonClickEvent extends Event<OnVideoPlayerMuteButtonClickEvent> {
    public static final String EVENT_NAME = "onMuteButtonClickCallback";
    //当前播放状态 mute 静音状态 true静音中 false非静音中
    private boolean muted;

    public OnVideoPlayerMuteButtonClickEvent(int viewTag, int eventTag, boolean muted) {
        super(viewTag, eventTag);
        this.muted = muted;
    }

    @Nullable
    @Override
    protected WritableMap getEventData() {
        WritableMap event = Arguments.createMap();
        // JavaScript reads "muted": true means sound is off, false means it is on.
        event.putBoolean("muted", muted);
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
