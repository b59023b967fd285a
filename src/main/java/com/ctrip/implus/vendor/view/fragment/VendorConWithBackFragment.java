/*
 * Vendor conversation tabs shown in their own layout, which has a back button that finishes the
 * hosting activity. The same three extended lists as the plain vendor screen are registered. After
 * the activity exists, the back icon is looked up in the inflated view, made visible and given its
 * click handler. The agent-state popup's offset depends on whether the passed image view is
 * visible.
 */
package com.ctrip.implus.vendor.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.view.fragment.ConTabFragment;
import com.ctrip.implus.kit.view.fragment.ConversationFragment;
import com.ctrip.implus.kit.view.widget.AgentStatePopupWindow;

import app.im2.LayoutRes;
import app.im2.ViewIdRes;

public class VendorConWithBackFragment extends ConversationFragment {

    @Override
    protected void handleExtendConList(ConTabFragment conTabFragment) {
        if (conTabFragment != null) {
            conTabFragment.addExtendConList("group_con_list", VendorGroupConListFragment.class);
            conTabFragment.addExtendConList("single_con_list", VendorSingleConListFragment.class);
            conTabFragment.addExtendConList("notify_con_list", VendorNotifyConListFragment.class);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookup runs here, after onCreateView has returned the inflated layout, so getView()
        // is available. If the layout has no such icon the lookup yields null and the wiring is
        // skipped.
        ImageView img_back = (ImageView) FindViewUtils.findView(getView(), ViewIdRes.iv_back);
        if (img_back != null){
            img_back.setVisibility(View.VISIBLE);
            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment may already be detached when the click arrives, and finishing
                    // is skipped then.
                    if (getActivity() != null){
                        getActivity().finish();
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container.
        // The parent's onCreateView is not called, so this layout replaces the parent's.
        View view = inflater.inflate(LayoutRes.implus_vendor_fragment_con_with_back, container, false);
        return view;
    }

    @Override
    public void showAtPointLocation(AgentStatePopupWindow popupWindow, int[] location, ImageView imageView) {
        // A visible image view gives a 45 dp offset, while a null or hidden one gives 10 dp. dp2px
        // converts that value to pixels for the current screen density.
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            popupWindow.showAtRight(rlAgentState, location, DensityUtils.dp2px(getContext(), 45.0F));
        } else {
            popupWindow.showAtRight(rlAgentState, location, DensityUtils.dp2px(getContext(), 10.0F));
        }
    }
}
