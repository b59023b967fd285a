/*
 * Callbacks each list page view receives from its host, used to ask about selection limits,
 * preview, select-all and empty state, to update the bottom bar, and to report item clicks.
 */
package ctrip.base.ui.mediatools.selector.list;

import ctrip.base.ui.mediatools.selector.SelectedMediaInfoListManager;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorListItemClickModel;

interface MediaListMessageChannel {
    boolean canSelectMore();

    boolean isPreviewEnabled();

    CTMediaListSelectorEmptyState getEmptyState();

    boolean isSelectAllEnabled();

    void setBottomBarState(boolean visibility, boolean previewEnable);

    SelectedMediaInfoListManager getSelectedMediaManager();

    void onMediaListItemClick(CTMediaSelectorListItemClickModel clickModel);

}
