package ctrip.business.plugin.model;

import java.util.List;

public class CallbackSelectAlbumVideosData {
    public String videoPath;
    public List<CallbackVideoInfo> videosInfo;
}
