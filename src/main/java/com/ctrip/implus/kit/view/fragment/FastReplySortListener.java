package com.ctrip.implus.kit.view.fragment;

import com.ctrip.implus.lib.model.SortInfo;

import java.util.List;

/**
 * Told the new sort numbers of the fast-reply groups after a drag on the group edit page.
 */
public interface FastReplySortListener {
    void onSortChanged(List<SortInfo> sortInfos);
}
