package ctrip.base.ui.videoeditorv2.model;

/**
 * A video's facts as the editor's logs report them.
 */
public class LogVideoMetaInfo {
    public String path;
    public float length;
    public int width;
    public int height;
    public int bitrate;
    public long fileSize;
    public float size;
}
