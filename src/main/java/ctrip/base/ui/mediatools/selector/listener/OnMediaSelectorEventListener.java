/*
 * Callbacks from the selector to its host: the list's scroll direction and header visibility, a
 * tap on a list item, the page that became current, and the selected media after the selection
 * changes.
 */
package ctrip.base.ui.mediatools.selector.listener;

import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorGroupType;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorListItemClickModel;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorScrollDirection;

import java.util.List;

/**
 * What the selector tells its host.
 */
public interface OnMediaSelectorEventListener {
    void onScrollDirectionChanged(CTMediaSelectorScrollDirection direction);

    void onMediaListItemClick(CTMediaSelectorListItemClickModel model);

    void onPageSelected(CTMediaSelectorGroupType groupType);

    void onMediasSelectedDataChanged(List<CTMediaSelectorMediaInfo> mediaInfoList);
}
