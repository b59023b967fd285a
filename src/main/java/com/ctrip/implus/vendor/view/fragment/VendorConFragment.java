/*
 * Registers the three vendor conversation lists (group, single and notify) with the tab container.
 * It keeps the parent conversation screen's view creation as it is.
 */
package com.ctrip.implus.vendor.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ctrip.implus.kit.view.fragment.ConTabFragment;
import com.ctrip.implus.kit.view.fragment.ConversationFragment;

public class VendorConFragment extends ConversationFragment {

    @Override
    protected void handleExtendConList(ConTabFragment conTabFragment) {
        // A null tab container skips registration. Otherwise each list is registered under a fixed
        // string key together with its vendor fragment class.
        if (conTabFragment != null) {
            conTabFragment.addExtendConList("group_con_list", VendorGroupConListFragment.class);
            conTabFragment.addExtendConList("single_con_list", VendorSingleConListFragment.class);
            conTabFragment.addExtendConList("notify_con_list", VendorNotifyConListFragment.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Delegates to the parent unchanged, so this screen uses the parent's layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
