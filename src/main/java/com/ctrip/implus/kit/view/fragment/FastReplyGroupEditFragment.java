/*
 * Shows the quick-reply groups in a two-tab pager and lets the user reorder them, add a group or
 * open one. onActivityCreated builds the adapter, wires its sort, add and item callbacks, then
 * loads the groups through AgentApi. Every reload clears replyGroupList, refills and sorts it, and
 * hands it to the adapter. A sort change is sent with updateGroupSort and triggers the same reload
 * on success. A NickNameChangeEvent whose changeType matches "fast_reply_group" also triggers it.
 * replyGroupList and adapter are shared by all these callbacks and exist only once
 * onActivityCreated has run.
 */
package com.ctrip.implus.kit.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.NickNameChangeEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.widget.customrecyclerview.OnRecyclerViewItemClickListener;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.SortInfo;
import com.ctrip.implus.lib.network.model.FastReplyGroup;
import com.ctrip.implus.lib.utils.StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import im.sdk.AgentApi;
import im.sdk.IMPlusClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 快捷回复编辑分组页
 */
public class FastReplyGroupEditFragment extends BaseFragment implements OnRecyclerViewItemClickListener<FastReplyGroup> {
    /**
     * Groups currently shown. It is created once in onActivityCreated and then cleared and
     * refilled in place, so requestFastReplyGroup must not run before it exists.
     */
    private List<FastReplyGroup> replyGroupList;

    /**
     * Pager adapter that displays replyGroupList and raises the sort, add-button and item-click
     * callbacks.
     */
    private FastReplyEditPagerAdapter adapter;

    public static FastReplyGroupEditFragment newInstance() {
        FastReplyGroupEditFragment fragment = new FastReplyGroupEditFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.implus_fragment_fast_reply_group, container, false);
        root.setFitsSystemWindows(true);
        return root;
    }

    /**
     * Fetches all groups. Whatever the outcome, the loading layout is hidden and the list is
     * cleared first, so a failed call or an empty reply leaves the adapter with no groups rather
     * than the previous ones.
     */
    private void requestFastReplyGroup() {
        IMPlusClient.getService(AgentApi.class).getFastReplyGroups(new ResultCallBack<List<FastReplyGroup>>() {
            @Override
            public void onResult(ResultCallBack.StatusCode statusCode, List<FastReplyGroup> data, String errorMsg) {
                hideLoadingLayout();
                replyGroupList.clear();
                if (statusCode == ResultCallBack.StatusCode.SUCCESS && data != null && data.size() > 0) {
                    replyGroupList.addAll(data);
                    // Orders the groups by FastReplyGroup's natural ordering before they reach the
                    // adapter.
                    Collections.sort(replyGroupList);
                }
                // The same list instance is passed on every reload, after its contents have been
                // replaced.
                adapter.setDataList(replyGroupList);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBusHelper.register(this);
        replyGroupList = new ArrayList<>();
        String title = I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_set_quick_reply);
        initToolbar(title, true);
        initLoadingLayout(R.id.ll_fast_reply_group_loading);

        View llMenuContent = $(getView(), R.id.ll_menu_content);
        llMenuContent.setVisibility(View.GONE);

        ViewPager2 viewPager2 = $(getView(), R.id.view_pager);
        // Swiping is turned off, so the page changes only through the tabs attached below.
        viewPager2.setUserInputEnabled(false);

        adapter = new FastReplyEditPagerAdapter();
        adapter.setOnRecyclerViewItemClickListener(this);
        // Sends the user's new order to the server with the loading layout showing. On success the
        // list is reloaded, and that reload hides the layout. On failure the layout is hidden here
        // and a retry toast is shown, and the list is not reloaded.
        adapter.setSortInfoListener(new FastReplySortListener() {
            @Override
            public void onSortChanged(List<SortInfo> sortInfos) {
                showLoadingLayoutLoading();
                IMPlusClient.getService(AgentApi.class).updateGroupSort(sortInfos, new ResultCallBack() {
                    @Override
                    public void onResult(StatusCode statusCode, Object data, String errorMsg) {
                        if (statusCode == StatusCode.SUCCESS) {
                            requestFastReplyGroup();
                        } else {
                            hideLoadingLayout();
                            ToastUtils.showShortToast(getContext(), I18nStringResolver.
                                    getInstance().getI18nString(getContext(), R.string.key_implus_operation_failed_retry));
                        }
                    }
                });
            }
        });
        adapter.setOnAddButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit page from the bottom with empty inputs. The last argument is the
                // same change type that onEvent compares against.
                addFragmentWithBottomInAnim(FastReplyEditFragment.newInstance(null, null, "", "fast_reply_group"),
                        FastReplyGroupEditFragment.this);
            }
        });
        viewPager2.setAdapter(adapter);
        TabLayout mTabLayout = $(getView(), R.id.tabs);
        // Labels tabs by position: positions 0 and 1 get fixed texts, and any other position keeps
        // an empty tab.
        TabLayoutMediator mTabLayoutMediator = new TabLayoutMediator(mTabLayout, viewPager2,
                (tab, position) -> {
                    if (position == 0) {
                        tab.setText("个人");
                    } else if (position == 1) {
                        tab.setText("团队");
                    }
                });
        mTabLayoutMediator.attach();
        showLoadingLayoutLoading();
        requestFastReplyGroup();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with register in onActivityCreated, so a recreated view never has two
        // subscriptions.
        EventBusHelper.unregister(this);
    }

    @Subscribe
    public void onEvent(NickNameChangeEvent event) {
        // Reloads only for events whose changeType equals "fast_reply_group", ignoring case. Null
        // events and other change types are ignored.
        if (event != null && StringUtils.isEqualsIgnoreCase(event.changeType, "fast_reply_group")) {
            requestFastReplyGroup();
        }
    }

    @Override
    public void onItemClick(View itemView, int position, FastReplyGroup entity) {
        if (entity != null) {
            // Opens the reply list for the tapped group; a null entity does nothing.
            addFragment(FastReplyFragment.newInstance(entity), this);
        }
    }

    @Override
    public void onItemLongClick(View itemView, int position, FastReplyGroup entity) {

    }
}
