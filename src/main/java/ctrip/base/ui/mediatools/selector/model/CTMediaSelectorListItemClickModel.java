/*
 * Carries one tap to the host. The position, the list it indexes into and the group type are fixed
 * when the model is built. The tapped media is set afterwards through the setter and is null until
 * then.
 */
package ctrip.base.ui.mediatools.selector.model;

import java.util.List;

/**
 * A tap on a list item: its position, the page's items and group type, and the tapped media.
 */
public class CTMediaSelectorListItemClickModel {
    private final int position;
    /**
     * The caller's list is stored as given, not copied, so later changes to that list show through
     * this model.
     */
    private final List<CTMediaSelectorMediaInfo> mediaInfoList;
    private final CTMediaSelectorGroupType groupType;
    private CTMediaSelectorMediaInfo currentMediaInfo;

    public CTMediaSelectorListItemClickModel(int position, List<CTMediaSelectorMediaInfo> mediaInfoList, CTMediaSelectorGroupType groupType) {
        this.position = position;
        this.mediaInfoList = mediaInfoList;
        this.groupType = groupType;
    }

    public int getPosition() {
        return position;
    }

    public List<CTMediaSelectorMediaInfo> getMediaInfoList() {
        return mediaInfoList;
    }

    public CTMediaSelectorGroupType getGroupType() {
        return groupType;
    }

    public CTMediaSelectorMediaInfo getCurrentMediaInfo() {
        return currentMediaInfo;
    }

    public void setCurrentMediaInfo(CTMediaSelectorMediaInfo currentMediaInfo) {
        this.currentMediaInfo = currentMediaInfo;
    }
}
