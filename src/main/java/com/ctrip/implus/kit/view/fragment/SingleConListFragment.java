/*
 * Shows the single-chat conversation list in a pull-to-refresh recycler view and acts as the view
 * half of an MVP pair with the presenter it creates. Setup in onActivityCreated shows a loading
 * layout, asks the presenter for the first page and for a server refresh, and the presenter
 * answers through showConversations or loadConversationComplate, which post their work to the UI
 * thread. Pull, load-more, touch and locate-unread events are passed back to the presenter, and a
 * tapped row opens the chat screen. The getPrevious flag is set when the next unread page is
 * requested and is used up by the next goToNextUnreadConv call.
 */
package com.ctrip.implus.kit.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.ctrip.ibu.localization.site.IBULocaleManager;
import com.ctrip.ibu.localization.site.ILocaleService;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.adapter.SingleConListAdapter;
import com.ctrip.implus.kit.contract.SingleConListContract;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.presenter.SingleConversationListPresenter;
import com.ctrip.implus.vendor.view.activity.VendorChatActivity;
import com.ctrip.implus.kit.view.widget.RecyclerViewDecoration;
import com.ctrip.implus.kit.view.widget.customrecyclerview.CustomRecyclerView;
import com.ctrip.implus.kit.view.widget.customrecyclerview.OnLocateUnreadLoadListener;
import com.ctrip.implus.kit.view.widget.customrecyclerview.OnRecyclerViewItemClickListener;
import com.ctrip.implus.kit.view.widget.customrecyclerview.OnRecyclerViewRefreshListener;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.ThreadUtils;

import monitor.ConversationListMonitor;
import im.sdk.ConversationService;
import im.sdk.IMPlusClient;

import java.util.List;

public class SingleConListFragment extends MVPBaseFragment<SingleConListContract.ISingleConListPresenter, SingleConListContract.ISingleConListView> implements SingleConListContract.ISingleConListView, OnRecyclerViewItemClickListener<Conversation>, OnRecyclerViewRefreshListener, OnLocateUnreadLoadListener {
    private SingleConListAdapter adapter;
    private CustomRecyclerView recyclerView;
    /**
     * Set by onLocateUnreadLoad and reset by goToNextUnreadConv right after it is passed to the
     * presenter, so it affects one lookup only.
     */
    private boolean getPrevious = false;
    private ILocaleService.LocaleChangeListener listener;
    private void registerLanguageChangeListener() {
        listener = new ILocaleService.LocaleChangeListener() {};
        IBULocaleManager.getInstance().registerLocaleChangeListener(listener);
    }
    @Override
    protected SingleConListContract.ISingleConListView createView() {
        // The fragment implements the view contract itself, so the presenter reports back to this
        // instance.
        return this;
    }

    @Override
    protected SingleConListContract.ISingleConListPresenter createPresenter() {
        return new SingleConversationListPresenter();
    }

    @Override
    public boolean supportCite() {
        return false;
    }

    @Override
    protected String generatePageCode() {
        return "IMPlus_Vendor_singlechatmessagelist";
    }

    /**
     * 跳转到下一个未读会话
     */
    public void goToNextUnreadConv() {
        if (mPresenter == null) {
            return;
        }
        // getPrevious is read before the reset below; an index of -1 ends the call without
        // scrolling.
        int index = mPresenter.getNextUnreadConversation(getPrevious);
        //重置
        getPrevious = false;
        if (index == -1) {
            return;
        }
        // Adapter positions are one past data positions, so a presenter index of 0 scrolls to
        // position 1.
        recyclerView.scrollToPosition(index + 1/*header*/);
    }

    /**
     * Opens the chat with the context held by ContextHolder, then reports the entry; a null
     * conversation does neither.
     */
    protected void gotoChatPage(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        //跳转到会话详情页
        VendorChatActivity.startChat(ContextHolder.getContext(), conversation);
        //打点
        ImTraceLogger.reportConversationEntry(conversation);
    }

    @Override
    public void loadConversationComplate() {
        // Presenter callbacks may arrive off the main thread, so view work is posted to the UI
        // thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingLayout();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLoadingLayout(R.id.ll_conversation_loading);
        View root = getView();
        recyclerView = $(root, R.id.rv_conversation_list);
        RecyclerViewDecoration decoration = new RecyclerViewDecoration();
        decoration.setSize(1);
        decoration.setColor(0xFFDDDDDD);
        // The cast that follows assumes the default item animator; turning off its change
        // animations lets rows that are updated in place redraw without a cross-fade.
        recyclerView.addItemDecoration(decoration);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new SingleConListAdapter(R.layout.implus_recycle_item_single_con,getContext());
        adapter.setOnRecyclerViewItemClickListener(this);
        //下拉刷新
        adapter.setPullRefreshEnable(true);
        // Pull refresh and load-more are switched on in both the adapter and the recycler view;
        // the listeners set next receive onPullRefresh, onLoadMore and onLocateUnreadLoad.
        adapter.setPullLoadMoreEnable(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnable(true);
        recyclerView.setOnRecyclerViewRefreshListener(this);
        recyclerView.setOnLocateUnreadLoadListener(this);
        recyclerView.setAdapter(adapter);
        // Each touch clears the presenter's unread-conversation counter; returning false lets the
        // recycler view still scroll and handle clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mPresenter.clearUnreadConvCounter();
                return false;
            }
        });
        // The loading layout stays until showConversations or loadConversationComplate replaces
        // it. Type 1 loads the first page, the same type pull refresh uses; onLoadMore uses 2.
        showLoadingLayoutLoading();
        //加载会话
        mPresenter.loadConversations(1);
        //刷新会话
        mPresenter.requestConversations();
        ConversationListMonitor.getInstance().onListCreated();
    }

    /**
     * Calls are dropped while mPresenter is null; the list overload below follows the same rule.
     */
    public void onConversationChanged(Conversation conversation) {
        if (mPresenter != null) {
            mPresenter.onConversationChanged(conversation);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.implus_fragment_single_con_list,container,false);
        view.setFitsSystemWindows(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Only registerLanguageChangeListener sets the listener, so unregistering is skipped when
        // it never ran.
        if(listener != null) {
            IBULocaleManager.getInstance().unRegisterLocaleChangeListener(listener);
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View view, int position, Conversation conversation) {
        gotoChatPage(conversation);
    }

    @Override
    public void onItemLongClick(View view, int position, Conversation conversation) {

    }

    @Override
    public void onLoadMore() {
        mPresenter.loadConversations(2);
    }

    /**
     * The cast relies on the presenter being the SingleConversationListPresenter that
     * createPresenter builds.
     */
    @Override
    public void onLocateUnreadLoad() {
        ((SingleConversationListPresenter) mPresenter).loadNextUnreadPage();
        //标记去跳转到上一次跳转之后
        getPrevious = true;
    }

    @Override
    public void onPullRefresh() {
        // The service refresh below starts at once, while stopping the spinner and reloading type
        // 1 run on the UI thread 2000 ms later.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.stopRefresh();
                mPresenter.loadConversations(1);
            }
        }, 2000);
        IMPlusClient.getService(ConversationService.class).refreshConversations(ConversationType.SINGLE);
    }

    @Override
    public void showConversations(final List<Conversation> conversations, final int loadType) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // loadType 1 marks that more data can be loaded, 2 marks that none is left, and 3
                // leaves the flag as it was.
                if (loadType != 3) {
                    recyclerView.setHasMoreData(loadType == 1);
                }
                // A null or empty list shows the localized no-data text, yet the adapter still
                // receives the list, null included.
                if (conversations == null || conversations.size() <= 0) {
                    showLoadingLayoutNoData(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_no_information));
                } else {
                    hideLoadingLayout();
                }
                adapter.updateConversations(conversations);
            }
        });
    }

    public void onConversationChanged(List<Conversation> conversations) {
        if (mPresenter != null) {
            mPresenter.onConversationChanged(conversations);
        }
    }
}
