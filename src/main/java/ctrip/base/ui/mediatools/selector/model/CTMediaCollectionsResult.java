package ctrip.base.ui.mediatools.selector.model;

import java.util.List;

/**
 * What a media query hands back: the media it found (null when the query failed).
 */
public class CTMediaCollectionsResult {
    private List<CTMediaSelectorMediaInfo> mediaInfoList;

    public List<CTMediaSelectorMediaInfo> getMediaInfoList() {
        return mediaInfoList;
    }

    public void setMediaInfoList(List<CTMediaSelectorMediaInfo> mediaInfoList) {
        this.mediaInfoList = mediaInfoList;
    }
}
