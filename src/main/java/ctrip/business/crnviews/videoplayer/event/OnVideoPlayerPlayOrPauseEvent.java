/*
 * Sends the play/pause state after a click to JavaScript as a React Native event holding one
 * boolean. The map is built anew on every getEventData call, and the event is never merged with
 * other events.
 */
package ctrip.business.crnviews.videoplayer.event;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

public class OnVideoPlayerPlayOrPauseEvent extends Event<OnVideoPlayerPlayOrPauseEvent> {
    public static final String EVENT_NAME = "onPlayOrPauseClickCallback";
    //当前播放状态 是否是播放 true播放中 false暂停中
    private boolean isPlaying;

    public OnVideoPlayerPlayOrPauseEvent(int viewTag, int eventTag, boolean isPlaying) {
        super(viewTag, eventTag);
        this.isPlaying = isPlaying;
    }

    @Nullable
    @Override
    protected WritableMap getEventData() {
        WritableMap event = Arguments.createMap();
        // The key is "isPlay", not the field name isPlaying, and JavaScript listeners must read
        // that key.
        event.putBoolean("isPlay", isPlaying);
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
