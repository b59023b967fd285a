package ctrip.base.ui.videoeditorv2.player;

import java.io.Serializable;

/**
 * What the file says about a video: its path, duration (ms), size and bitrate.
 */
public class EditorPlayerVideoMetaInfo implements Serializable {
    public String videoPath;
    public long videoDuration;
    public int width;
    public int height;
    public int bitrate;
}
