/*
 * Displays the group-chat conversation list as the view side of an MVP pair, with
 * GroupConListPresenter supplying the data. onActivityCreated builds the RecyclerView and adapter,
 * shows a loading layout, and asks the presenter to load and request conversations. The presenter
 * answers through showConversations and loadConversationComplate, and both post their work to the
 * UI thread. Pull-refresh, load-more and the star/status filter popup each call loadConversations
 * with a different type code. The chosen filter is kept in starIndex, convStatusIndex and
 * isShowStarConv, so an empty starred result shows a lazily inflated tip layout with its own
 * filter header. currentBBI, a public field this class only reads, carries the locating indicator
 * used when jumping to unread conversations.
 */
package com.ctrip.implus.kit.view.fragment;

import android.common.lib.logcat.L;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.ctrip.ibu.localization.site.IBULocaleManager;
import com.ctrip.ibu.localization.site.ILocaleService;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.adapter.GroupConListAdapter;
import com.ctrip.implus.kit.contract.GroupConListContract;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.presenter.GroupConListPresenter;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.vendor.view.activity.VendorChatActivity;
import com.ctrip.implus.kit.view.activity.SearchActivity;
import com.ctrip.implus.kit.view.widget.RecyclerViewDecoration;
import com.ctrip.implus.kit.view.widget.StarFilterPopupWindow;
import com.ctrip.implus.kit.view.widget.bottombar.BottomBarItem;
import com.ctrip.implus.kit.view.widget.customrecyclerview.ConvStatusFilterHeader;
import com.ctrip.implus.kit.view.widget.customrecyclerview.CustomRecyclerView;
import com.ctrip.implus.kit.view.widget.customrecyclerview.ExtendButtonClickListener;
import com.ctrip.implus.kit.view.widget.customrecyclerview.OnLocateUnreadLoadListener;
import com.ctrip.implus.kit.view.widget.customrecyclerview.OnRecyclerViewItemClickListener;
import com.ctrip.implus.kit.view.widget.customrecyclerview.OnRecyclerViewRefreshListener;
import com.ctrip.implus.kit.view.widget.dialog.OptionsPopupDialog;
import com.ctrip.implus.kit.view.widget.i18n.IMPlusI18nTextView;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.ThreadUtils;

import app.account.ChatConfig;

import im.sdk.ConversationService;
import im.sdk.IMPlusClient;

import java.util.List;

/**
 * Description:群聊会话列表视图
 */

public class GroupConListFragment extends MVPBaseFragment<GroupConListContract.IGroupConListPresenter, GroupConListContract.IGroupConListView> implements GroupConListContract.IGroupConListView,
        OnRecyclerViewItemClickListener<Conversation>, ExtendButtonClickListener,
        OnRecyclerViewRefreshListener,OnLocateUnreadLoadListener {
    private CustomRecyclerView recyclerView;
    private GroupConListAdapter groupConListAdapter;
    /**
     * One-shot flag passed to getNextUnreadConversation. onLocateUnreadLoad sets it, and
     * goToNextUnreadConv resets it after a single use.
     */
    private boolean getPrevious = false;
    /**
     * Filter header inside the no-star tip layout, distinct from the list's own header view. It
     * stays null until that layout is first inflated.
     */
    private ConvStatusFilterHeader filterHeader;
    private IMPlusI18nTextView noStarTipView;
    private LinearLayout noStarConvTipView;
    private ViewStub noStarTipViewStub;
    /**
     * True when the last filter choice had a non-zero starIndex. It decides whether an empty
     * result shows the no-star tip or the generic no-data layout.
     */
    private boolean isShowStarConv;
    private int starIndex;
    private int convStatusIndex;

    /**
     * Non-null only when registerLanguageChangeListener ran, which lets onDestroyView unregister
     * it conditionally.
     */
    private ILocaleService.LocaleChangeListener listener;

    @Override
    protected GroupConListContract.IGroupConListView createView() {
        return this;
    }

    @Override
    protected GroupConListContract.IGroupConListPresenter createPresenter() {
        return new GroupConListPresenter();
    }

    @Override
    public boolean supportCite() {
        return false;
    }

    @Override
    protected String generatePageCode() {
        return "IMPlus_Vendor_groupchatmessagelist";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.implus_fragment_group_con_list, container, false);

        // The presenter may not exist yet at this point, hence the null check.
        if(null != mPresenter){
            mPresenter.onCreateView();
        }
        root.setFitsSystemWindows(true);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the popup's stored choices before the list is built.
        StarFilterPopupWindow.clearChoiceSP(getContext());
        setupConListView();

        initLoadingLayout(R.id.ll_conversation_loading);
        noStarTipViewStub = (ViewStub) $(getView(), R.id.tv_no_star_tip);
        showLoadingLayoutLoading();
        // Type 0 is the same code the filter popup uses for a fresh load. It runs before
        // requestConversations, with the loading layout already visible.
        mPresenter.loadConversations(0);
        mPresenter.requestConversations();
        // The locale listener is registered only when ChatConfig reports chats as closeable.
        if (ChatConfig.getInstance().getChatCloseable()) {
            registerLanguageChangeListener();
        }
    }

    private void registerLanguageChangeListener() {
        listener = new ILocaleService.LocaleChangeListener() {
        };
        IBULocaleManager.getInstance().registerLocaleChangeListener(listener);
    }

    private void setupConListView() {
        recyclerView = $(getView(), R.id.rv_conversation_list);
        RecyclerViewDecoration recyclerViewDecoration = new RecyclerViewDecoration();
        recyclerViewDecoration.setSize(1);
        // Opaque light-gray divider of size 1 between rows.
        recyclerViewDecoration.setColor(0xffdddddd);
        recyclerView.addItemDecoration(recyclerViewDecoration);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        groupConListAdapter = new GroupConListAdapter(R.layout.implus_recycle_item_group_con, getContext());
        groupConListAdapter.setOnRecyclerViewItemClickListener(this);
        groupConListAdapter.setExtendBtnClickListener(this);
        recyclerView.setAdapter(groupConListAdapter);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnable(true);
        recyclerView.setOnRecyclerViewRefreshListener(this);
        recyclerView.setOnLocateUnreadLoadListener(this);
        // Any touch on the list hides the bottom-bar locating indicator and clears the presenter's
        // unread counter. It returns false, so the touch still reaches the list for scrolling and
        // clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (currentBBI != null) {
                    View locatingIndicator = currentBBI.findViewById(R.id.locating_indicator);
                    if (locatingIndicator != null) {
                        locatingIndicator.setVisibility(View.GONE);
                    }
                }
                mPresenter.clearUnreadConvCounter();
                return false;
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Unregisters before the superclass tears the view down, and only when a listener was
        // registered.
        if (listener != null) {
            IBULocaleManager.getInstance().unRegisterLocaleChangeListener(listener);
        }
        super.onDestroyView();
    }

    /**
     * Ends whichever of pull-refresh and load-more is running. It runs on the UI thread because
     * the presenter may call from elsewhere.
     */
    @Override
    public void loadConversationComplate() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recyclerView.isPullRefreshing()) {
                    recyclerView.stopRefresh();
                }
                if (recyclerView.isLoadMoreing()) {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Forwards single-conversation updates to the presenter. The null check allows calls that
     * arrive before the presenter exists.
     */
    public void onConversationChanged(Conversation conversation){
        if(null != mPresenter){
            mPresenter.onConversationChanged(conversation);
        }
    }

    public void onConversationChanged(List<Conversation> conversationList){
        if(null != mPresenter){
            mPresenter.onConversationChanged(conversationList);
        }
    }

    protected void gotoChatPage(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        // Starts the chat with the application-wide context from ContextHolder, not the fragment's
        // own context, and then logs the entry.
        VendorChatActivity.startChat(ContextHolder.getContext(), conversation);

        ImTraceLogger.reportConversationEntry(conversation);
    }

    @Override
    public void onClickSearch() {
        SearchActivity.start(getAppContext());
    }

    @Override
    public void onClickShowAll(View view) {
        //建设埋点-过滤点击
        ImTraceLogger.reportFilterClick();
        // The filter popup is anchored only when the list has a header view.
        if (recyclerView.getHeaderView() != null) {
            showStarFilterPopWindow(view);
        }
    }

    @Override
    public void onLocateUnreadLoad() {
        ((GroupConListPresenter)mPresenter).requestNextUnread();
        // Makes the next goToNextUnreadConv call ask for the previous unread conversation, once.
        getPrevious = true;
    }

    @Override
    public void onLoadMore() {
        // Type 2 is the load-more code; loadConversationComplate later ends the spinner.
        mPresenter.loadConversations(2);
    }

    /**
     * Asks ConversationService to refresh group conversations right away. The queued runnable
     * stops the refresh spinner and reloads locally with type 1, runnable and 2000 passed together
     * to runOnUiThread.
     */
    @Override
    public void onPullRefresh() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.stopRefresh();
                mPresenter.loadConversations(1);
            }
        }, 2000);
        IMPlusClient.getService(ConversationService.class).refreshConversations(ConversationType.GROUP);
    }

    @Override
    public void showConversations(final List<Conversation> conversations, final int loadType) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                L.d("GroupConlistFragment showConversations");
                // Type 3 leaves the has-more state unchanged. Any other type enables load-more
                // only when it is 1, so type 2 sets it to false and type 1 sets it to true.
                if (loadType != 3) {
                    recyclerView.setHasMoreData(loadType == 1);
                }

                hideLoadingLayout();
                // Empty or null results pick a layout by filter. A starred filter shows the
                // no-star tip, whose header keeps the filter reachable, while no star filter shows
                // the generic no-data text.
                if (conversations != null && conversations.size() > 0) {
                    hideNoStarConvLayout();
                } else {
                    if (isShowStarConv) {
                        showNoStarConvLayout();
                    } else {
                        hideNoStarConvLayout();
                        showLoadingLayoutNoData(I18nStringResolver.getInstance().getI18nString(getContext(),
                                R.string.key_implus_no_information));
                    }
                }
                // The adapter is updated in every case, including with an empty or null list.
                groupConListAdapter.updateConversations(conversations);
            }
        });

    }

    @Override
    public void onItemClick(View itemView, int position, Conversation entity) {
        gotoChatPage(entity);
    }

    private void showStarFilterPopWindow(View filterHeader) {
        // Status index 0 maps to OPEN and any other index to FINISH; starIndex goes to the
        // presenter unchanged. The list reloads with type 0 and both indexes are stored so the
        // headers show the same choice. For example, status 1 with star 2 filters FINISH
        // conversations and sets isShowStarConv to true.
        StarFilterPopupWindow popupWindow = new StarFilterPopupWindow(getContext(), new StarFilterPopupWindow.OnOptionsItemClickedListener() {
            @Override
            public void onOptionItemsSelected(int statusIndex, int starIndex) {
                ((GroupConListPresenter) mPresenter).setFilter(statusIndex == 0 ? ConversationStatus.OPEN : ConversationStatus.FINISH, starIndex);
                mPresenter.loadConversations(0);
                GroupConListFragment.this.starIndex = starIndex;
                GroupConListFragment.this.convStatusIndex = statusIndex;
                if (recyclerView.getHeaderView() instanceof ConvStatusFilterHeader) {
                    ((ConvStatusFilterHeader) recyclerView.getHeaderView()).setStarItemSelected(statusIndex, starIndex);
                }

                // Set after the reload is issued, so it reflects the new choice when the results
                // are shown on the UI thread.
                isShowStarConv = starIndex != 0;
            }

            @Override
            public void onViewDismiss() {
            }
        });
        popupWindow.showAsDropDown(filterHeader);
    }

    @Override
    public void onItemLongClick(View itemView, int position, Conversation entity) {
        if (entity == null) {
            return;
        }
        showLongPressPopupView(entity);
    }

    private void showLongPressPopupView(Conversation longPressCon) {
        final Conversation conversation = longPressCon;
        // The chosen option is passed straight to setConversationStar and then logged. A
        // conversation finished from the dialog is removed from the adapter without reloading.
        OptionsPopupDialog.newInstance(getActivity(), conversation, mView).
                setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int option) {
                        L.d("onOptionsItemClicked = " + option);
                        mPresenter.setConversationStar(conversation, option);
                        ImTraceLogger.reportConversationStar(conversation, "con_list");
                    }

                    @Override
                    public void onConversationFinish(Conversation conversation) {
                        groupConListAdapter.removeConversation(conversation);
                    }
                }).show();
    }

    public BottomBarItem currentBBI;
    /**
     * Shows the locating indicator while the presenter looks for an unread conversation. A result
     * of -1 means none was found, and the indicator is left visible.
     */
    public void goToNextUnreadConv() {
        if(mPresenter == null){
            return;
        }
        View indicator = null;
        if (currentBBI != null) {
            indicator = currentBBI.findViewById(R.id.locating_indicator);
            if (indicator != null) {
                indicator.setVisibility(View.VISIBLE);
            }
        }
        // Consumes getPrevious: it is true only right after onLocateUnreadLoad, and it is reset
        // here whatever the result.
        int unreadPos = mPresenter.getNextUnreadConversation(getPrevious);
        getPrevious = false;
        if(unreadPos == -1){
            return;
        }
        if (indicator != null) {
            indicator.setVisibility(View.GONE);
        }
        // Adds one to the presenter's position, so unread position 3 scrolls the list to position
        // 4.
        recyclerView.scrollToPosition(unreadPos + 1);
    }

    /**
     * Inflates the ViewStub only on first use and caches the layout and its views. Later calls
     * just re-show it.
     */
    private void showNoStarConvLayout() {
        if (noStarConvTipView == null) {
            noStarConvTipView = (LinearLayout) noStarTipViewStub.inflate();
            filterHeader = FindViewUtils.findView(noStarConvTipView, R.id.head_layout);
            noStarTipView = FindViewUtils.findView(noStarConvTipView, R.id.tv_no_star_tip_view);
        }
        // Re-attached on every show because hideNoStarConvLayout clears it.
        filterHeader.setExtendClickListener(this);
        // Shifts the header up by 70 dp, converted to pixels for the current density.
        filterHeader.setTopMargin(-DensityUtils.dp2px(getContext(), 70.0f));
        // Mirrors the last popup choice in this header.
        filterHeader.setStarItemSelected(convStatusIndex, starIndex);
        noStarConvTipView.setVisibility(View.VISIBLE);
        noStarTipView.setText(I18nStringResolver.getInstance().getI18nString(getContext(),
                R.string.key_implus_no_information));
    }

    private void hideNoStarConvLayout() {
        // Does nothing until the tip layout has been inflated once.
        if (noStarConvTipView != null && filterHeader != null) {
            filterHeader.clearExtendClickListener();
            noStarConvTipView.setVisibility(View.GONE);
        }
    }
}
