package com.ctrip.implus.kit.events;

import com.ctrip.implus.lib.model.message.Message;

/**
 * Posted when a video message is tapped to play.
 */
public class VideoPlayEvent {
    public Message bindMessage;
    public String coverUrl;

    public VideoPlayEvent(Message bindMessage, String coverUrl) {
        this.bindMessage = bindMessage;
        this.coverUrl = coverUrl;
    }
}
