package ctrip.business.plugin.model;

public class CallbackVideoInfo {
    public String videoPath;
    public String videoCoverPath;
    public CallbackVideoMetadata videoMetadata;
}
