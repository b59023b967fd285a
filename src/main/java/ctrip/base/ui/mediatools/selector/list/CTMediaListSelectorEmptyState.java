package ctrip.base.ui.mediatools.selector.list;

import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorGroupType;

import android.view.View;

/**
 * The host's view for an empty page of the selector.
 */
public interface CTMediaListSelectorEmptyState {

    View getEmptyStateView(EmptyStateData data);

    class EmptyStateData {
        public CTMediaSelectorGroupType groupType;
        public boolean isDefaultAlbum;
        public boolean hasMediaPermissions;
        public boolean isAllMediaEmpty;
    }
}
