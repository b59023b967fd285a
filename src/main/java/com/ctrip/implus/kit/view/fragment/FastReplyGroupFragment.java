/*
 * Screen for managing groups of quick replies. `onActivityCreated` registers for EventBus, builds
 * the toolbar, the loading layout, the list and a drag helper, then starts `loadReplyGroups`. That
 * method fetches the groups from AgentApi, sorts them and gives them to the adapter. A drag
 * reports the new order to `updateSort`, which sends the sort numbers to the server and reloads on
 * success. Tapping a group opens its replies. The add button opens an edit screen tagged
 * "fast_reply_group". A NickNameChangeEvent with that same tag triggers a reload. The EventBus
 * registration is paired with unregistering in `onDestroyView`.
 */
package com.ctrip.implus.kit.view.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.adapter.ReplyGroupAdapter;
import com.ctrip.implus.kit.events.NickNameChangeEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.widget.customrecyclerview.ItemTouchHelperCallback;
import com.ctrip.implus.kit.view.widget.customrecyclerview.OnRecyclerViewItemClickListener;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.SortInfo;
import com.ctrip.implus.lib.network.model.FastReplyGroup;
import com.ctrip.implus.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import im.sdk.AgentApi;
import im.sdk.IMPlusClient;

import org.greenrobot.eventbus.Subscribe;

public class FastReplyGroupFragment extends BaseFragment implements View.OnClickListener,
                                                                    ItemTouchHelperCallback.UpdateSortListener<FastReplyGroup>,
                                                                    OnRecyclerViewItemClickListener<FastReplyGroup> {

    /**
     * Shows `replyGroups` and reorders its rows when the user drags.
     */
    private ReplyGroupAdapter replyGroupAdapter;
    /**
     * The last loaded groups, in sorted order. `updateSort` uses this order to decide which sort
     * number belongs to each slot.
     */
    private List<FastReplyGroup> replyGroups;
    /**
     * Kept hidden while a load is running, and shown again once a result arrives.
     */
    private ImageView addGroupButton;

    public static FastReplyGroupFragment newInstance() {
        return new FastReplyGroupFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.implus_fragment_fast_reply_group, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must stay paired with the unregister call in `onDestroyView`, or events would reach a
        // fragment whose view is gone.
        EventBusHelper.register(this);
        // Created before `loadReplyGroups` runs, because its callback fills this list.
        replyGroups = new ArrayList<>();
        initToolbar(I18nStringResolver.getInstance()
                                        .getI18nString(getContext(), R.string.key_implus_set_quick_reply), true);
        initLoadingLayout(R.id.ll_fast_reply_group_loading);
        ((LinearLayout) $(getView(), R.id.ll_menu_content)).setVisibility(View.GONE);
        addGroupButton = (ImageView) $(getView(), R.id.btn_add_group);
        addGroupButton.setOnClickListener(this);

        RecyclerView replyGroupListView = (RecyclerView) $(getView(), R.id.rv_reply_group_list);
        replyGroupListView.setLayoutManager(new LinearLayoutManager(getContext()));
        replyGroupAdapter = new ReplyGroupAdapter(R.layout.implus_recycle_item_fast_reply_group,
                                                  getContext());
        replyGroupAdapter.setOnRecyclerViewItemClickListener(this);
        replyGroupAdapter.setPullLoadMoreEnable(true);
        replyGroupListView.setAdapter(replyGroupAdapter);

        // Links drag gestures to the adapter and sends the new order to `updateSort`.
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback();
        callback.setRecyclerAdapter(replyGroupAdapter);
        callback.setUpdateSortListener(this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(replyGroupListView);

        // Shows the loading state and hides the add button until the first result comes back.
        showLoadingLayoutLoading();
        addGroupButton.setVisibility(View.GONE);
        loadReplyGroups();
    }

    @Override
    public void onItemClick(View view, int position, FastReplyGroup item) {
        if (item != null) {
            // Opens the replies of the tapped group on top of this fragment. A null item is
            // ignored.
            addFragment(FastReplyFragment.newInstance(item), this);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, FastReplyGroup item) {

    }

    @Override
    public void onClick(View v) {
        // The "fast_reply_group" tag passed here is the same change type that `onEvent` checks, so
        // it ties the edit screen back to this list.
        if (v.getId() == R.id.btn_add_group) {
            addFragmentWithBottomInAnim(FastReplyEditFragment.newInstance(null,
                                                                          null,
                                                                          "",
                                                                          "fast_reply_group"),
                                        this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    @Subscribe
    public void onEvent(NickNameChangeEvent event) {
        if (event == null) {
            return;
        }
        // Only events with this change type, compared without regard to case, cause a reload.
        if (StringUtils.isEqualsIgnoreCase(event.changeType, "fast_reply_group")) {
            loadReplyGroups();
        }
    }

    @Override
    public void updateSort(List<FastReplyGroup> result) {
        if (result == null || result.size() == 0) {
            return;
        }
        // Without a loaded list there are no old sort numbers to pair with the new order.
        if (replyGroups == null || replyGroups.size() == 0) {
            return;
        }
        showLoadingLayoutLoading();
        List<SortInfo> sortInfos = new ArrayList<>();
        for (int i = 0; i < replyGroups.size(); i++) {
            SortInfo info = new SortInfo();
            info.setId(result.get(i)
                             .getId());
            info.setSortNo(replyGroups.get(i)
                                      .getSortNo());
            sortInfos.add(info);
        }
        // On success, the list is reloaded from the server. On failure, the loading state is
        // hidden and a retry toast is shown.
        IMPlusClient.getService(AgentApi.class)
                      .updateGroupSort(sortInfos, new ResultCallBack() {
                          @Override
                          public void onResult(ResultCallBack.StatusCode code, Object o, String msg) {
                              if (code == ResultCallBack.StatusCode.SUCCESS) {
                                  loadReplyGroups();
                              } else {
                                  hideLoadingLayout();
                                  ToastUtils.showShortToast(getContext(),
                                                            I18nStringResolver.getInstance()
                                                                            .getI18nString(getContext(),
                                                                               R.string.key_implus_operation_failed_retry));
                              }
                          }
                      });
    }

    /**
     * Fetches all groups. Any status other than success, or an empty list, shows the no-data
     * state.
     */
    private void loadReplyGroups() {
        IMPlusClient.getService(AgentApi.class)
                      .getFastReplyGroups(new ResultCallBack() {
                          @Override
                          public void onResult(StatusCode code, Object o, String msg) {
                              handleResult(code, (List<FastReplyGroup>) o, msg);
                          }

                          public void handleResult(StatusCode code, List<FastReplyGroup> result, String msg) {
                              hideLoadingLayout();
                              // The add button becomes visible whether the load succeeded or not.
                              addGroupButton.setVisibility(View.VISIBLE);
                              // On failure or an empty result, `replyGroups` keeps its previous
                              // contents.
                              if (code == StatusCode.SUCCESS && result != null && result.size() > 0) {
                                  replyGroups.clear();
                                  replyGroups.addAll(result);
                                  // The groups are put in the order defined by FastReplyGroup's
                                  // own comparison, so `updateSort` sees them in that order.
                                  Collections.sort(replyGroups);
                                  // Passes the fragment's own list to the adapter, which then
                                  // shows it.
                                  replyGroupAdapter.setDataList(replyGroups);
                              } else {
                                  showLoadingLayoutNoData();
                              }
                          }

                      });
    }
}
