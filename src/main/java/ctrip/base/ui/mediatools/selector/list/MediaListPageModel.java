/*
 * Holds the group type of one pager page; the adapter orders pages by these models and maps each
 * type to a page view class.
 */
package ctrip.base.ui.mediatools.selector.list;

import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorGroupType;

class MediaListPageModel {

    private CTMediaSelectorGroupType groupType;

    public MediaListPageModel(CTMediaSelectorGroupType groupType) {
        this.groupType = groupType;
    }

    public CTMediaSelectorGroupType getGroupType() {
        return groupType;
    }
}
