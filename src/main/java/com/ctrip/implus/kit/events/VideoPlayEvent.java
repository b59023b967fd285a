package com.ctrip.implus.kit.events;

import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.VideoMessage;

/**
 * Posted when a video message is tapped to play: its local file and its address, and the cover.
 */
public class VideoPlayEvent {
    public Message bindMessage;
    public String coverUrl;
    public String localPath;
    public String videoUrl;

    public VideoPlayEvent(Message bindMessage, String coverUrl) {
        this.bindMessage = bindMessage;
        this.coverUrl = coverUrl;
        if (bindMessage != null && bindMessage.getContent() instanceof VideoMessage) {
            VideoMessage video = (VideoMessage) bindMessage.getContent();
            this.localPath = video.getPath();
            this.videoUrl = video.getUrl();
        }
    }
}
