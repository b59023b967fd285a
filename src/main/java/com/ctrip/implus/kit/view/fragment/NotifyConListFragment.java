/*
 * Shows the system notification conversation list in one of two modes, chosen once by a config
 * flag. IQ mode uses NotificationListAdapter and a result callback. Classic mode uses
 * NotifyConListAdapter with dividers and has the presenter load the first page. The presenter
 * sends results back through showConversations and loadConversationComplete, and both post their
 * view work to the UI thread. Pull-refresh goes through GroupConListRefresher instead of the
 * presenter. Load-more asks the presenter for request type 2.
 */
package com.ctrip.implus.kit.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.ctrip.ibu.localization.site.IBULocaleManager;
import com.ctrip.ibu.localization.site.ILocaleService;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.adapter.NotificationListAdapter;
import com.ctrip.implus.kit.adapter.NotifyConListAdapter;
import com.ctrip.implus.kit.contract.SystemNotifyContract;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.presenter.SystemNotifyPresenter;
import com.ctrip.implus.vendor.view.activity.VendorChatActivity;
import com.ctrip.implus.kit.view.widget.RecyclerViewDecoration;
import com.ctrip.implus.kit.view.widget.customrecyclerview.CustomRecyclerView;
import com.ctrip.implus.kit.view.widget.customrecyclerview.CustomRecyclerViewAdapter;
import com.ctrip.implus.kit.view.widget.customrecyclerview.OnRecyclerViewItemClickListener;
import com.ctrip.implus.kit.view.widget.customrecyclerview.OnRecyclerViewRefreshListener;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.network.model.GetIQMsgResp;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.ThreadUtils;

import app.account.ChatConfig;
import app.account.GroupConListRefresher;

import java.util.List;

/**
 * 系统通知列表。
 */
public class NotifyConListFragment extends MVPBaseFragment<SystemNotifyContract.ISystemNotifyPresenter, SystemNotifyContract.ISystemNotifyView>
        implements SystemNotifyContract.ISystemNotifyView, OnRecyclerViewItemClickListener<Conversation>, OnRecyclerViewRefreshListener {

    /**
     * Read once when the fragment is constructed, so a later config change does not switch the
     * mode of an existing fragment. Every mode branch below keys on this flag.
     */
    private final boolean isUseIQNotify = ChatConfig.getInstance().getIqNotify();

    private CustomRecyclerView recyclerView;
    /**
     * The concrete type follows isUseIQNotify, and onConversationChanged(List) casts to
     * NotificationListAdapter only in IQ mode, so the two must stay in step.
     */
    private CustomRecyclerViewAdapter<Conversation> notifyListAdapter;
    /**
     * Set only by registerLanguageChangeListener, which does not run in every mode, so
     * onDestroyView checks it for null.
     */
    private ILocaleService.LocaleChangeListener localeChangeListener;

    @Override
    protected SystemNotifyContract.ISystemNotifyView createView() {
        return this;
    }

    @Override
    protected SystemNotifyContract.ISystemNotifyPresenter createPresenter() {
        return new SystemNotifyPresenter();
    }

    @Override
    public boolean supportCite() {
        return false;
    }

    @Override
    protected String generatePageCode() {
        return "IMPlus_Vendor_notifylist";
    }

    @Override
    public void loadConversationComplete() {
        ThreadUtils.runOnUiThread(this::hideLoadingLayout);
    }

    public void onConversationChanged(Conversation conversation) {
        // While mPresenter is null the change is dropped, not queued.
        if (this.mPresenter != null) {
            this.mPresenter.onConversationChanged(conversation);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.implus_fragment_system_notify, container, false);
        view.setFitsSystemWindows(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (localeChangeListener != null) {
            // Removes the listener from the singleton manager before the view is torn down, so the
            // manager no longer holds this fragment's listener.
            IBULocaleManager.getInstance().unRegisterLocaleChangeListener(localeChangeListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View view, int position, Conversation data) {
        // Rows without data are ignored rather than opening an empty chat.
        if (data == null) {
            return;
        }

        // Starts the chat from the application-wide context in ContextHolder rather than the host
        // activity, then logs the entry.
        VendorChatActivity.startChat(ContextHolder.getContext(), data);
        ImTraceLogger.reportConversationEntry(data);
    }


    @Override
    public void onItemLongClick(View view, int position, Conversation data) {

    }

    @Override
    public void onLoadMore() {
        // Request type 2 makes showConversations set hasMoreData to false, while type 1 sets it to
        // true and type 3 leaves it unchanged.
        mPresenter.loadConversations(2);
    }

    @Override
    public void onPullRefresh() {
        // The callback ignores status and data and only stops the refresh indicator on the UI
        // thread, in both modes.
        GroupConListRefresher.getInstance().loadIqMessagesWithCallback(new ResultCallBack<Object>() {
            @Override
            public void onResult(StatusCode status, Object data, String msg) {
                ThreadUtils.runOnUiThread(this::stopPullRefresh, 0);
            }

            private void stopPullRefresh() {
                recyclerView.stopRefresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-requests each time the fragment resumes. On first display this follows the request
        // already made in onViewCreated, so the request runs twice.
        requestIQConversations();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any load, since showConversations and the refresh callbacks use
        // recyclerView and notifyListAdapter.
        setupConListView();
        this.initLoadingLayout(R.id.ll_conversation_loading);
        // The loading state stays until hideLoadingLayout or one of the no-data calls replaces it.
        this.showLoadingLayoutLoading();
        if (!isUseIQNotify) {
            // Classic mode loads with type 1, which also turns hasMoreData on.
            this.mPresenter.loadConversations(1);
        }
        requestIQConversations();
        boolean chatCloseable = ChatConfig.getInstance().getChatCloseable();
        // The locale listener is registered only when chat is closeable and IQ mode is on.
        if (!chatCloseable || !isUseIQNotify) {
            return;
        }
        registerLanguageChangeListener();
    }

    private void registerLanguageChangeListener() {
        // The instance is kept in a field so onDestroyView can unregister the same object.
        localeChangeListener = new ILocaleService.LocaleChangeListener() {
        };
        IBULocaleManager.getInstance().registerLocaleChangeListener(localeChangeListener);
    }

    public void requestIQConversations() {
        if (mPresenter == null) {
            return;
        }
        // Classic mode passes a null callback. In IQ mode the callback shows no-data on failure,
        // on null data, or on a GetIQMsgResp whose conversation list is empty. A non-empty
        // response, or data of another type, changes nothing here.
        mPresenter.requestConversations(isUseIQNotify ? new ResultCallBack<Object>() {
            @Override
            public void onResult(ResultCallBack.StatusCode status, Object data, String msg) {
                if (status == ResultCallBack.StatusCode.FAILED || data == null) {
                    ThreadUtils.runOnUiThread(this::showNoDataOnFailure);
                    return;
                }
                if (data instanceof GetIQMsgResp) {
                    GetIQMsgResp iqMsgResp = (GetIQMsgResp) data;
                    if (CollectionUtils.isEmpty(iqMsgResp.getConversations())) {
                        ThreadUtils.runOnUiThread(() -> showNoDataOnEmpty());
                    }
                }
            }

            private void showNoDataOnFailure() {
                showLoadingLayoutNoData();
            }

            private void showNoDataOnEmpty() {
                showLoadingLayoutNoData();
            }

        } : null);
    }

    @Override
    public void showConversations(List<Conversation> conversations, final int requestType) {
        ThreadUtils.runOnUiThread(() -> {
            // Type 3 leaves the load-more state alone. For example, type 1 gives hasMoreData true
            // and type 2 gives false.
            if (requestType != 3) {
                recyclerView.setHasMoreData(requestType == 1);
            }
            // A null or empty list shows the localized no-information message instead of clearing
            // the adapter.
            if (conversations != null && conversations.size() > 0) {
                hideLoadingLayout();
                notifyListAdapter.setDataList(conversations);
            } else {
                showLoadingLayoutNoData(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_no_information));
            }
        });
    }

    public void onConversationChanged(List<Conversation> conversations) {
        if (this.mPresenter == null) {
            return;
        }
        // In IQ mode, a batch with any non-null SYSTEM_NOTIFY conversation returns without
        // reaching the presenter. For example, [chat, SYSTEM_NOTIFY] is dropped, while [chat,
        // null] sets clearCache and is forwarded.
        if (isUseIQNotify) {
            for (Conversation conversation : conversations) {
                if (conversation == null) {
                    continue;
                }
                if (conversation.getType() == ConversationType.SYSTEM_NOTIFY) {
                    return;
                }
            }
            ((NotificationListAdapter) notifyListAdapter).setClearCache(true);
        }

        this.mPresenter.onConversationChanged(conversations);
    }

    private void setupConListView() {
        // Looks up the list in getView(), so this must run after onCreateView has returned the
        // inflated view.
        recyclerView = (CustomRecyclerView) $(getView(), R.id.rv_system_notify_list);
        if (!isUseIQNotify) {
            // Only classic mode gets a 1-size divider. IQ mode rows have no decoration.
            RecyclerViewDecoration decoration = new RecyclerViewDecoration();
            decoration.setSize(1);
            decoration.setColor(0xFFDDDDDD);
            recyclerView.addItemDecoration(decoration);
        }
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        notifyListAdapter = isUseIQNotify ?
                new NotificationListAdapter() :
                new NotifyConListAdapter(R.layout.implus_recycle_item_system_notify, getContext());
        // Refresh and load-more are enabled on both the adapter and the view. The view then routes
        // them through this fragment's onPullRefresh and onLoadMore.
        notifyListAdapter.setPullRefreshEnable(true);
        notifyListAdapter.setPullLoadMoreEnable(true);
        notifyListAdapter.setOnRecyclerViewItemClickListener(this);
        recyclerView.setAdapter(notifyListAdapter);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnable(true);
        recyclerView.setOnRecyclerViewRefreshListener(this);
    }
}
