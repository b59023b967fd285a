package ctrip.base.ui.mediatools.selector.listener;

import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo;

import java.util.List;

/**
 * Hears that the next page of media has been loaded.
 */
public interface OnLoadNexPageDataListener {
    void onOnLoadNexPageDataComplete(List<CTMediaSelectorMediaInfo> list);
}
