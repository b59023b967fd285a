/*
 * Hosts the chat screen: it opens a conversation in one of five modes picked by the PARAM_TYPE
 * argument and hands it to the presenter, which later calls onConversationReady. That callback
 * builds the title, toolbar icons, message list and input bar, registers a message listener and
 * loads messages. A two-count latch waits for both the group-conversation sync and the message
 * load, and then a background task may send an automatic AI message. Input bar state follows the
 * conversation status and its start-chat info; finished chats fall back to an asynchronous
 * agent-info lookup through ActiveWhenCloseCallback, ActiveStateRunnable and
 * InputBarDisableRunnable. Text changes are debounced for 300 ms through mainHandler before
 * getInputPredictionList runs, and most view updates are moved onto the UI thread.
 */
package com.ctrip.implus.kit.view.fragment;

import android.annotation.SuppressLint;
import android.common.lib.logcat.L;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.AudioController;
import callback.OnReSendClickedListener;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.adapter.ChatAdapter;
import com.ctrip.implus.kit.contract.ChatContact;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.HackUtil;
import com.ctrip.implus.kit.utils.InputMethodUtils;
import com.ctrip.implus.kit.view.widget.chatedittext.ChatInputBar;
import com.ctrip.implus.kit.view.widget.chatedittext.InputBarListener;
import com.ctrip.implus.kit.view.widget.chatedittext.OnExtAreaStatusChangedListener;
import com.ctrip.implus.kit.view.widget.chatedittext.OnSendMessageListener;
import com.ctrip.implus.kit.view.widget.dialog.DialogCallBackContainer;
import com.ctrip.implus.kit.view.widget.dialog.DialogHandleEvent;
import com.ctrip.implus.kit.view.widget.dialog.DialogManager;
import com.ctrip.implus.kit.view.widget.dialog.DialogModel;
import com.ctrip.implus.kit.view.widget.dialog.DialogType;
import com.ctrip.implus.kit.view.widget.morepanel.ActionsPanel;
import com.ctrip.implus.kit.view.widget.morepanel.Container;
import com.ctrip.implus.kit.view.widget.morepanel.ModuleProxy;
import com.ctrip.implus.kit.view.widget.morepanel.actions.AlbumAction;
import com.ctrip.implus.kit.view.widget.morepanel.actions.BaseAction;
import com.ctrip.implus.kit.view.widget.morepanel.actions.CameraAction;
import com.ctrip.implus.kit.view.widget.morepanel.actions.CollectDemandAction;
import com.ctrip.implus.kit.view.widget.morepanel.actions.FileAction;
import com.ctrip.implus.kit.view.widget.morepanel.actions.LocationAction;
import com.ctrip.implus.kit.view.widget.toolbar.OptionButton;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.InputPrediction;
import com.ctrip.implus.lib.model.ScoreStatusInfo;
import com.ctrip.implus.lib.model.StartChatExtInfo;
import com.ctrip.implus.lib.model.message.MessageBuilder;
import com.ctrip.implus.lib.network.model.CardMessageInfo;
import com.ctrip.implus.lib.sdkenum.AgentState;
import com.ctrip.implus.lib.sdkenum.ConversationDirection;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.Constants;
import com.ctrip.implus.lib.utils.ConversationUtils;
import com.ctrip.implus.lib.utils.MessageUtils;
import com.ctrip.implus.lib.utils.PackageManagerUtil;
import com.ctrip.implus.lib.utils.SharedPreferencesUtils;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

import app.account.ChatConfig;
import app.account.GroupConListRefresher;
import app.im.ImSessionUtil;

import im.sdk.AgentApi;
import im.sdk.ConversationApi;
import im.sdk.ConversationService;
import im.sdk.IMPlusClient;

import listener.MessageListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseChatFragment extends MVPBaseFragment<ChatContact.IChatPresenter, ChatContact.IChatView>
        implements ChatContact.IChatView, OnExtAreaStatusChangedListener, OnSendMessageListener, InputBarListener, MessageListener, ModuleProxy {
    /**
     * Set from the arguments in mode 1, or by onConversationReady and onConversationRefresh;
     * initMenuItem, setupInputBar and the send handlers read it without a null check, so they
     * expect it to be set first.
     */
    protected Conversation conversation;
    protected ChatInputBar chatMessageInputBar;
    protected Toolbar toolbar;
    protected LinearLayoutManager layoutManager;
    protected ImageView ivScore;
    private RecyclerView chatList;
    private ChatAdapter chatAdapter;
    private Container container;
    private TextView unreadCountView;
    /**
     * Set per business type in onConversationReady; when false, read receipts from
     * onMessageReceipt are not shown on messages.
     */
    private boolean isAllowShowReadStatus;
    protected boolean isSupportQuickReply;
    protected boolean isSupportRelativeQuestions;
    /**
     * Its status decides how a finished conversation's input bar is disabled: 7 shows the server
     * message with no close option, and 6 shows the close option with no tip.
     */
    private StartChatExtInfo startChatExtInfo;
    protected boolean isSupportScoreWhenClose;
    protected String inputBarText;
    /**
     * True only for modes 3 to 5; it makes onConversationReady request a conversation-list refresh
     * and makes onDestroyView cancel it.
     */
    private boolean isNeedSyncConv;

    /**
     * Message code for the debounced prediction request; onTextChange removes pending ones so only
     * the latest survives.
     */
    private static final int DELAY_REFRESH_INPUT_PREDICTION_LIST = 1001;

    /**
     * Prediction modes returned by getInputPredictionType and passed through msg.arg1 to
     * getInputPredictionList.
     */
    protected final int INPUT_PREDICTION_TYPE_NONE = 0;
    protected final int INPUT_PREDICTION_TYPE_FAST_REPLY = 1;
    protected final int INPUT_PREDICTION_TYPE_AI = 2;

    /**
     * Opening mode read from the PARAM_TYPE argument, defaulting to 1; onViewCreated branches on
     * values 1 to 5.
     */
    protected int paramType = 1;

    /**
     * Last state reported by onAreaStatusChanged, so repeated reports of the same state are
     * ignored.
     */
    protected boolean isExtAreaOpen = false;
    /**
     * When true, a finished B2O conversation opened in mode 1 is recreated with createChatB2O
     * instead of being handed to the presenter as is.
     */
    private boolean allowRestartB2OChat = false;
    /**
     * Cleared only after the AI-message step completes; until then onResume skips doSync.
     */
    private boolean isFirst = true;
    private List<GroupMember> chatMembers;
    /**
     * Background task that waits on the readiness latch; only the reference is dropped in
     * onDestroyView, and the task checks the view itself before acting.
     */
    private Runnable sendAiMessageRunnable;

    @SuppressLint("HandlerLeak")
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries the prediction type chosen in onTextChange.
            if (msg.what == DELAY_REFRESH_INPUT_PREDICTION_LIST) {
                int inputPredictionType = msg.arg1;
                getInputPredictionList(inputPredictionType);
            }
        }
    };

    /**
     * Subclasses supply the toolbar icons; null or an empty list leaves the menu empty.
     */
    public abstract List<OptionButton> getOptionsButton();

    public boolean isNeedShowConSetting() {
        return true;
    }

    public boolean isNeedShowFastReply() {
        return true;
    }

    @Override
    public void onSendAt(String keyword, Collection<String> members) {
        //do nothing
    }

    /**
     * Hook for subclasses; runs on mainHandler about 300 ms after the last text change, with
     * inputBarText holding that text.
     */
    protected void getInputPredictionList(int type){

    }

    /**
     * AI questions win when both flags are set: with isSupportRelativeQuestions and
     * isSupportQuickReply both true the result is 2, and with only quick reply it is 1.
     */
    protected int getInputPredictionType() {
        if (isSupportRelativeQuestions)
            return INPUT_PREDICTION_TYPE_AI;
        else if (isSupportQuickReply)
            return INPUT_PREDICTION_TYPE_FAST_REPLY;
        else
            return INPUT_PREDICTION_TYPE_NONE;
    }

    /**
     * Paired with the removeMessages call in onTextChange, this debounces: typing "a" then "ab"
     * 100 ms apart yields a single call about 300 ms after "ab".
     */
    protected void requestPredictionList(int type) {
        if (mainHandler == null) {
            return;
        }
        Message msg = mainHandler.obtainMessage();
        msg.what = DELAY_REFRESH_INPUT_PREDICTION_LIST;
        msg.arg1 = type;
        mainHandler.sendMessageDelayed(msg, 300);
    }

    public void onAvatarClickMoreInfo(String partnerId) {

    }

    public boolean isSupportCustomerMoreInfoClick() {
        return false;
    }

    protected boolean showCollectDemand() {
        return false;
    }

    /**
     * The more panel always gets album, camera, location and file in that order, and collect
     * demand is appended when a subclass enables it.
     */
    protected List<BaseAction> getActionList() {
        List<BaseAction> actionList = new ArrayList<>();
        actionList.add(new AlbumAction());
        actionList.add(new CameraAction());
        actionList.add(new LocationAction());
        actionList.add(new FileAction());

        if (showCollectDemand()){
            actionList.add(new CollectDemandAction());
        }

        return actionList;
    }

    @Override
    protected ChatContact.IChatView createView() {
        return this;
    }

    @Override
    protected String generatePageCode() {
        return "IMPlus_Vendor_chat";
    }

    /**
     * Returns null until a conversation is known; the key is spelled as the reporting code expects
     * it.
     */
    @Override
    protected Map<String, Object> generatePageInfo() {
        if (conversation == null)
            return null;
        Map<String, Object> map = new HashMap<>();
        map.put("panterId", conversation.getPartnerId());
        return map;
    }

    /**
     * The input bar gets the first chance to consume back; only when it declines does the fragment
     * dismiss.
     */
    @Override
    public boolean dismissSelf() {
        if (chatMessageInputBar != null && chatMessageInputBar.interceptBackPress())
            return true;

        return super.dismissSelf();
    }

    /**
     * Calls the parent dismissal directly, so the input bar cannot intercept a close that the
     * presenter asks for.
     */
    @Override
    public void closeView() {
        super.dismissSelf();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.implus_fragment_chat, container, false);
        // The presenter is told before the view is returned, so it is notified even before
        // onViewCreated runs.
        if (mPresenter != null)
            ((ChatContact.IChatPresenter) mPresenter).onCreateView();

        view.setFitsSystemWindows(true);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化Toolbar
        initToolbar("", true);
        initLoadingLayout(0);
        // Reads the remote cite and translate settings into global constants before any
        // conversation is opened.
        getAutoTranslateAndCiteConfig();

        boolean isInitSuccess = isInitSuccess(getActivity());
        ImTraceLogger
                .reportStartB2C(isInitSuccess + "", "", "baseChatFragment onViewCreated", getArguments() != null ? getArguments().toString() : "");
        ImSessionUtil.checkLoginState();

        // When initialisation failed, no conversation is opened, but the title click handler below
        // is still wired.
        if (!isInitSuccess) {
            //如果没有初始化成功
            showLoadingLayoutNoData();
        } else {
            hideLoadingLayout();

            // Modes: 1 uses a parcelled conversation, 2 looks one up by partner id, 3 starts a B2C
            // chat, 4 creates a B2O chat, 5 creates a B2B chat, and any other value closes the
            // page.
            paramType = getArguments().getInt("PARAM_TYPE", 1);
            if (paramType == 1) {
                conversation = getArguments().getParcelable("CONVERSATION");
                if (conversation == null) {
                    onConversationNotExist();
                    return;
                }
                // Both conditions must hold: a finished B2O conversation is recreated only when
                // restarting is allowed; otherwise it is shown as it is.
                if (allowRestartB2OChat && conversation.getDirection() == ConversationDirection.B2O && conversation.getStatus() == ConversationStatus.FINISH) {
                    mPresenter.createChatB2O(conversation.getRefId(), conversation.getBizType(),
                            conversation.getThreadId(), "", "", "", null, null);
                } else {
                    mPresenter.setConversation(conversation);
                    // A finished B2B conversation whose extraInt2 equals 1 is restarted right
                    // after it is handed to the presenter.
                    if (conversation.getDirection() == ConversationDirection.B2B && conversation.getStatus() == ConversationStatus.FINISH) {
                        if (conversation.getExtraInt2() == 1) {
                            mPresenter.restartChat(null);
                        }
                    }
                }
            } else if (paramType == 2) {
                String partnerId = getArguments().getString("PARTNER_ID");
                // An empty partner id is tolerated only when a conversation is already held;
                // otherwise the page closes.
                if (!TextUtils.isEmpty(partnerId)) {
                    mPresenter.getConversation(partnerId);
                } else if (conversation == null) {
                    onConversationNotExist();
                    return;
                }
            } else if(paramType == 3){
                String pageCode = getArguments().getString("vendorRefId");
                String customerUid = getArguments().getString("customerUid");
                String title = getArguments().getString("sessionId");
                String bizType = getArguments().getString("serviceType");
                String threadID = getArguments().getString("threadId");
                String groupId = getArguments().getString("groupId");
                String starHello = getArguments().getString("helloScript");
                String role = getArguments().getString("role");

                String orderNo = getArguments().getString("orderNo");
                String languageInfo = getArguments().getString("languageInfo");
                String extParams = getArguments().getString("extParams");

                // The presenter creates the chat and reports back through onConversationReady or
                // onConversationNotExist.
                mPresenter.startChatB2C(bizType, customerUid, pageCode, threadID, groupId, title, starHello, role, orderNo, languageInfo, extParams);
                // Marks that the conversation list must be refreshed once the new chat is ready.
                isNeedSyncConv = true;
            } else if(paramType == 4){
                String pageCode = getArguments().getString("vendorRefId");
                String bizType = getArguments().getString("serviceType");
                String threadID = getArguments().getString("threadId");
                String orderNo = getArguments().getString("orderNo");
                String title = getArguments().getString("groupTitle");
                String uniqueCode = getArguments().getString("pageCode");
                String startAI = getArguments().getString("startAIText");
                String extParams = getArguments().getString("extParams");

                mPresenter.createChatB2O(pageCode, bizType, threadID, orderNo, title, uniqueCode, startAI, extParams);
                isNeedSyncConv = true;
            } else if(paramType == 5){
                String pageCode = getArguments().getString("vendorRefId");
                String title = getArguments().getString("groupTitle");
                String bizType = getArguments().getString("serviceType");
                String threadID = getArguments().getString("threadId");
                String role = getArguments().getString("role");
                String uniqueCode = getArguments().getString("pageCode");
                String extParams = getArguments().getString("extParams");

                mPresenter.createChatB2B(pageCode, bizType, threadID, role, title, uniqueCode, extParams);
                isNeedSyncConv = true;
            }else {
                onConversationNotExist();
                return;
            }
        }

        // Looked up in the activity, not the fragment view, so it may be absent; the handler shows
        // user info with the partner id only when HackUtil's checkCount(3, 600) passes.
        View tvTitle = getActivity().findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HackUtil.getInstance().checkCount(3, 600)) {
                        String info = "";
                        if (conversation != null) {
                            info = ", gid:" + conversation.getPartnerId();
                        }

                        HackUtil.getInstance().showUserInfo(getAttachActivity().getSupportFragmentManager(), BaseChatFragment.this,
                                info);
                    }
                }
            });
        }
    }

    /**
     * Builds one 32 by 40 dp icon per option button, with 5 dp horizontal and 9 dp vertical
     * padding, all sharing one LayoutParams; each click passes the current conversation.
     */
    private void initMenuItem() {
        List<OptionButton> optionButtons = getOptionsButton();
        if (optionButtons == null || optionButtons.size() == 0) {
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 32f),
                DensityUtils.dp2px(getContext(), 40f));
        params.gravity = Gravity.CENTER_VERTICAL;
        for (final OptionButton optionButton : optionButtons) {
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(DensityUtils.dp2px(getContext(), 5f), DensityUtils.dp2px(getContext(), 9f),
                    DensityUtils.dp2px(getContext(), 5f), DensityUtils.dp2px(getContext(), 9f));
            imageView.setImageResource(optionButton.iconId);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionButton.onClick(getContext(), v, conversation);
                }
            });
            menuView.addView(imageView, params);
        }

        // The conversation must be set here; a finished conversation keeps its icons but hides the
        // whole menu.
        L.d("conversation status=" + conversation.getStatus());
        if (conversation.getStatus() == ConversationStatus.FINISH) {
            menuView.setVisibility(View.GONE);
        }
    }

    /**
     * A finished conversation asks for agent info asynchronously, and the callback chain ends by
     * disabling the bar on the UI thread; any other status enables the bar.
     */
    private void defaultCheckAndSetInputBarState() {
        if (conversation.getStatus() == ConversationStatus.FINISH) {
            IMPlusClient.getService(AgentApi.class).getAgentInfo(new ActiveWhenCloseCallback(this));
        } else {
            setInputBarEnable();
        }
    }

    @Override
    public void addExtendPanelAction(final BaseAction action) {
        if(action == null){
            return;
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (container == null) {
                    container = new Container(BaseChatFragment.this, conversation, BaseChatFragment.this);
                }

                if(chatMessageInputBar != null){
                    chatMessageInputBar.addExtendPanelAction(action, container);
                }
            }
        });
    }

    public boolean isInputBarEnable() {
        return chatMessageInputBar != null && chatMessageInputBar.isEnable();
    }

    /**
     * Called from onConversationReady after setupChatList; listeners are wired only the first time
     * the bar is found, and later calls just push the current conversation.
     */
    private void setupInputBar() {
        if (container == null) {
            container = new Container(this, conversation, this);
        }

        if (chatMessageInputBar == null) {
            chatMessageInputBar = (ChatInputBar) $(getView(), R.id.input_pan);
            // Without the input bar view the page treats the conversation as missing and closes.
            if (chatMessageInputBar == null) {
                onConversationNotExist();
                return;
            }

            chatMessageInputBar.setBaseFragment(this);
            chatMessageInputBar.setOnSendMessageListener(this);
            chatMessageInputBar.setMorePanelActions(getActionList(), container);
            chatMessageInputBar.setOnExtAreaStatusChangedListener(this);
            chatMessageInputBar.setInputBarTextChangeListener(this);
            chatMessageInputBar.setReplyShowInDialog(isNeedShowFastReply());
            chatMessageInputBar.setConversation(conversation);
        }

        // Registers the bar with the shared manager each time, so it points at this fragment's
        // bar.
        ChatMessageManager.getInstance().setInputBar(chatMessageInputBar);

        chatMessageInputBar.onConChanged(conversation);

        //子类的特殊处理如果有，放在这里
        checkAndSetInputBarState();

        if (conversation.getType() == ConversationType.SYSTEM_NOTIFY
                || conversation.getType() == ConversationType.IQ_NOTIFY) {
            setInputBarVisible(View.GONE);
        }
    }

    /**
     * Not finished enables the bar; finished picks between start-chat statuses 7 and 6 and
     * otherwise defers to the agent-info lookup.
     */
    protected void checkAndSetInputBarState() {
        if (conversation == null)
            return;

        if (conversation.getStatus() != ConversationStatus.FINISH) {
            setInputBarEnable();
        } else {
            if (startChatExtInfo != null && startChatExtInfo.getStatus() == 7) {
                setInputBarDisable(false, startChatExtInfo.getMessage());
            } else if (startChatExtInfo != null && startChatExtInfo.getStatus() == 6) {
                setInputBarDisable(true, "");
            } else {
                defaultCheckAndSetInputBarState();
            }
        }

    }

    /**
     * Appends to the existing text instead of replacing it.
     */
    @Override
    public void setInputText(String text) {
        if (chatMessageInputBar != null) {
            chatMessageInputBar.setInputText(chatMessageInputBar.getInputText() + text);
        }
    }

    /**
     * Returns when the title view does not exist; an empty conversation title falls back to the
     * encrypted customer uid.
     */
    @Override
    public void updateTitle(final Conversation conversation) {
        if (title == null) {
            return;
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //1.计算title最长的能接受的长度
                //2.如果长度冲突，将title长度设置为最长可接受的长度
                String conTitle;
                if (TextUtils.isEmpty(conversation.getTitle())) {
                    conTitle = StringUtils.encryptUID(ConversationUtils.getConCustomerUid(conversation));
                } else {
                    conTitle = conversation.getTitle();
                }

                // Width limiting applies only to titles longer than 8 characters.
                if (!TextUtils.isEmpty(conTitle) && conTitle.length() > 8) {
                    // Example at 1080 px width and density 3: 47 dp is 141 px and 67 dp is 201 px;
                    // with no menu or unread count the width is 0, so textWidth is 540 - 201 = 339
                    // and the title is capped at 678 px.
                    int screenWidth =  DensityUtils.getDisplayWidthPixels(getAppContext());
                    int width = menuView.getWidth();
                    //找到最大的宽度，如果unreadCountView的无文字，没有宽度，如果有文字，需要加上padding + width
                    width = Math.max(width, (unreadCountView != null && unreadCountView.getVisibility() == View.VISIBLE ? (unreadCountView.getWidth() + DensityUtils.dp2px(getAppContext(), 47)) : 0));
                    int textWidth = 0;
                    if (width < DensityUtils.dp2px(getAppContext(), 47)) {
                        //没有unread或menu
                        textWidth = (screenWidth / 2) - (DensityUtils.dp2px(getAppContext(), 67));
                    } else {
                        //有unread或者menu
                        textWidth = (screenWidth / 2) - (width) - (DensityUtils.dp2px(getAppContext(), 15));
                    }
                    // The width is set to twice textWidth only when the measured text is wider
                    // than that and textWidth is positive.
                    if (textWidth > 0 && title.getPaint().measureText(conTitle) > textWidth * 2) {
                        title.setWidth(textWidth * 2);
                    }

                    //根据长度判断字号
                    if (conTitle.length() > 15) {
                        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    }
                }

                title.setText(conTitle);
            }
        });
    }

    /**
     * Posted to the UI thread; counts above 99 show "(99+)", 5 shows "(5)", and zero or less hides
     * the view.
     */
    @Override
    public void updateTitleUnreadCount(final long unreadCount) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (unreadCountView == null) {
                    return;
                }

                String content = "";
                if (unreadCount > 0) {
                    if (unreadCount > 99)
                        content = "(" + "99+)";
                    else
                        content = "(" + unreadCount + ")";

                    unreadCountView.setVisibility(View.VISIBLE);
                    unreadCountView.setText(content);
                } else {
                    unreadCountView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The vendor name view is looked up on each call and stays untouched if the layout has none.
     */
    @Override
    public void updateVendorName(final String vendorName) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView vendorNameTextView = (TextView) $(getView(), R.id.vendor_name);
                if (vendorNameTextView != null) {
                    vendorNameTextView.setText(vendorName);
                    vendorNameTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The adapter must already exist, which means setupChatList has run; calls off the main thread
     * are posted to it.
     */
    @Override
    public void setLoadMoreEnabled(final boolean enabled) {
        if (ThreadUtils.isInMainThread()) {
            chatAdapter.setLoadMoreEnabled(enabled);
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.setLoadMoreEnabled(enabled);
                }
            });
        }
    }

    /**
     * showClose and tips are passed straight to the bar; nothing happens before the bar exists.
     */
    protected void setInputBarDisable(boolean showClose, String tips) {
        if (chatMessageInputBar != null) {
            chatMessageInputBar.setInputBarDisable(showClose, tips);
        }
    }

    protected void setInputBarEnable() {
        if (chatMessageInputBar != null) {
            chatMessageInputBar.setInputBarEnable();
        }
    }

    protected void setInputBarVisible(int visible) {
        if (chatMessageInputBar != null) {
            new StringBuilder().append("setInputBarVisible: ").append(visible);
            chatMessageInputBar.setInputBarVisible(visible);
        }
    }

    /**
     * Shown only when the fragment is visible and its activity is on top; NO_DISTURB and IDLE
     * share the idle text, and states not listed show offline.
     */
    @Override
    public void showAgentStateConfirmDialog(AgentState agentState) {
        if (isHidden() || getActivity() == null || !PackageManagerUtil.isTopActivity(getActivity())) {
            return;
        }

        String stateStr = "";
        switch (agentState) {
            case BUSY:
                stateStr = I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_busy);
                break;
            case LEAVE:
                stateStr = I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_leave);
                break;
            case NO_DISTURB:
            case IDLE:
                stateStr = I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_idle);
                break;
            default:
                stateStr = I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_offline);
                break;
        }

        // Uses the same "aaa" tag that showSingleDialogWithCallback checks for.
        DialogModel.DialogModelBuilder builder = new DialogModel.DialogModelBuilder(DialogType.SINGLE,
                "aaa");
        builder.setSingleText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_know));
        builder.setDialogContext(I18nStringResolver.getInstance()
                .getI18nString(getContext(), R.string.key_implus_set_state_to)
                + stateStr + "\n" + I18nStringResolver.getInstance()
                .getI18nString(getContext(), R.string.key_implus_state_changed)).setBackable(true)
                .setSpaceable(true).setHasTitle(true);
        DialogModel dialogModel = builder.creat();
        if (checkActivityExist(getAttachActivity())) {
            DialogManager.showDialogFragment(getAttachActivity().getSupportFragmentManager(), dialogModel, null, this, null);
        }
    }

    @Override
    public void showSingleDialog(String btnText, String msg) {
        showSingleDialogWithCallback(btnText, msg, null);
    }


    @Override
    public void showSingleDialogWithCallback(String btnText, String msg, DialogHandleEvent singleClickCallBack) {
        if (getAttachActivity().getSupportFragmentManager().findFragmentByTag("aaa") != null)
            return;

        DialogModel.DialogModelBuilder builder = new DialogModel.DialogModelBuilder(DialogType.SINGLE,
                "aaa");
        builder.setSingleText(btnText);
        builder.setDialogContext(msg);
        builder.setBackable(true)
                .setSpaceable(true).setHasTitle(false);
        DialogModel dialogModel = builder.creat();
        DialogCallBackContainer callBackContainer = new DialogCallBackContainer();
        callBackContainer.singleClickCallBack = singleClickCallBack;
        if (checkActivityExist(getAttachActivity())) {
            DialogManager.showDialogFragment(getAttachActivity().getSupportFragmentManager(), dialogModel, callBackContainer, this, null);
        }
    }


    /**
     * A null list is ignored; members reach the adapter only when non-empty, and the view scrolls
     * to the bottom only on the first request.
     */
    @Override
    public void showMessages(List<com.ctrip.implus.lib.model.message.Message> messages, boolean isFirstRequest, List<GroupMember> chatMembers) {
        if (messages == null) {
            return;
        }
        this.chatMembers = chatMembers;
        ThreadUtils.runOnUiThread(() -> {
            if (chatAdapter != null) {
                if (CollectionUtils.isNotEmpty(chatMembers)) {
                    chatAdapter.setMembers(chatMembers);
                }
                chatAdapter.setMessages(messages);
            }
            if (isFirstRequest) {
                scrollToBottom();
            }

            // Dismisses any open message popup, since the items it was opened for may have
            // changed.
            ChatMessageManager.getInstance().dismissPopupMenu();
        });

    }

    @Override
    public void showDropOutDialog() {

    }

    @Override
    public void sendMessage(com.ctrip.implus.lib.model.message.Message message) {
        if (message == null)
            return;
        mPresenter.sendMessage(message);
    }

    /**
     * Expects the input bar to exist.
     */
    @Override
    public void showPredictionList(final List<InputPrediction> list, boolean is_menu) {
        chatMessageInputBar.updatePredictionList(list, is_menu);
    }

    @Override
    public void showScoreView(ScoreStatusInfo model, String ticketId, ResultCallBack callBack) {

    }

    /**
     * With a reversed layout, position 0 is the newest message at the bottom, so offset 0 there
     * shows the latest messages.
     */
    public void scrollToBottom() {
        //滚动到底部，设置顶部为0
        if (layoutManager != null) {
            if (ThreadUtils.isInMainThread()) {
                layoutManager.scrollToPositionWithOffset(0, 0);
            } else {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.scrollToPositionWithOffset(0, 0);
                    }
                });
            }
        }
    }


    /**
     * Runs once, because a non-null chatList returns early; it also seeds the title unread count
     * from the service.
     */
    private void setupChatList() {
        if (chatList != null) {
            return;
        }

        unreadCountView = (TextView) $(getView(), R.id.iv_unread_count);
        ConversationService conversationService = IMPlusClient.getService(ConversationService.class);
        updateTitleUnreadCount(conversationService.getUnReadMsgCount());

        chatList = (RecyclerView) $(getView(), R.id.rv_chat);
        // Reverse layout with stack-from-end places index 0 at the bottom, so the adapter lists
        // messages newest first.
        layoutManager = new LinearLayoutManager(getContext().getApplicationContext());
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);

        // A missing list view closes the page before any adapter is attached.
        if (chatList == null) {
            onConversationNotExist();
            return;
        }

        chatList.setLayoutManager(layoutManager);

        chatAdapter = new ChatAdapter(conversation, mPresenter);

        chatList.setAdapter(chatAdapter);

        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Because the layout is reversed, the last completely visible position is the
                // topmost, oldest item on screen.
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // -1 is the load-more item type
                if (chatAdapter.getItemViewType(lastVisibleItemPosition) == -1) {
                    mPresenter.loadMoreChatMessages();
                }
            }
        });

        // Returning false lets the list keep scrolling while the input bar is reset.
        chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (chatMessageInputBar != null)
                    chatMessageInputBar.resetPosition();

                return false;
            }
        });

        chatList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Resets the bar on every ACTION_DOWN, including those that land on list items,
                // without stealing the event.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    if (chatMessageInputBar != null)
                        chatMessageInputBar.resetPosition();
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        chatAdapter.setOnReSendClickedListener(new OnReSendClickedListener() {
            @Override
            public void onReSend(com.ctrip.implus.lib.model.message.Message msg) {
                mPresenter.reSendMessage(msg);
            }
        });
        // The presenter must also implement AudioController, or this cast throws.
        chatAdapter.setAudioController((AudioController) mPresenter);
    }

    @Override
    public void onConversationReady(final Conversation conversation) {
        // Counted down once by the group-conversation sync (or right away for other types) and
        // once when messages finish loading; the AI step waits for both.
        final CountDownLatch latch = new CountDownLatch(2);
        // Only group conversations are re-fetched, on a background thread through
        // ConversationSyncRunnable.
        if (conversation != null && conversation.getType() == ConversationType.GROUP) {
            //拉取群聊详情，目前只针对群聊
            ThreadUtils.runOnBackgroundThread(new ConversationSyncRunnable(this, conversation, latch));
        } else {
            //暂不处理，该逻辑只针对群聊
            ImTraceLogger.reportCheckThreadStatus("igone requestConversation");
            latch.countDown();
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null conversation closes the page; loadMessages is then never called, so the
                // AI wait times out after 10 seconds.
                if (conversation == null) {
                    showToast(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_con_not_exists));
                    dismissSelf();
                } else {
                    // Global marker of the chat currently on screen; onResume and onStop update it
                    // as well.
                    ImSessionUtil.CURRENT_CHAT_PAGE_PARTNER_ID = conversation.getPartnerId();
                    L.d("CURRENT_CHAT_PAGE_PARTNER_ID = " + ImSessionUtil.CURRENT_CHAT_PAGE_PARTNER_ID);
                    L.d("restartChatExtInfo:" + StartChatExtInfo.serialStartChatExtInfo(conversation.getStartChatExtInfo()));

                    startChatExtInfo = conversation.getStartChatExtInfo();
                    // Assigned before the setup calls, because initMenuItem, setupChatList and
                    // setupInputBar all read the field.
                    BaseChatFragment.this.conversation = conversation;
                    updateTitle(conversation);

                    initMenuItem();

                    setupChatList();
                    setupInputBar();
                    IMPlusClient.getService(ConversationApi.class).addMessageListener(conversation.getPartnerId(), BaseChatFragment.this);

                    // These flags are set only after the input bar is set up, so prediction mode
                    // depends on them only from the first text change onward.
                    isAllowShowReadStatus = ChatConfig.getInstance().isReadStatusDisplayed(conversation.getBizType());
                    isSupportRelativeQuestions = ChatConfig.getInstance().isRelativeQuestionsOn(conversation.getBizType());
                    isSupportScoreWhenClose = ChatConfig.getInstance().isOverSupportScoreOn(conversation.getBizType());
                    isSupportQuickReply = ChatConfig.getInstance().isQuickReplySupported(conversation.getBizType());

                    mPresenter.makeMessageAsRead();

                    ((ChatContact.IChatPresenter) mPresenter).loadMessages(new ResultCallBack<Object>() {
                        @Override
                        public void onResult(StatusCode resultCode, Object result, String errorMsg) {
                            // The latch counts down only if the fragment is still attached with a
                            // view; otherwise the AI step times out.
                            if (getActivity() != null && !isDetached() && getView() != null) {
                                ImTraceLogger.reportCheckThreadStatus("loadMessages done");
                                latch.countDown();
                            }

                        }
                    });

                    if (isNeedSyncConv) {
                        GroupConListRefresher.getInstance().requestRefresh();
                    }
                }
            }
        });

        sendAiMessageRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits at most 10 seconds; on timeout the AI message is skipped and isFirst
                    // stays true.
                    boolean resultExcute = latch.await(10, TimeUnit.SECONDS);
                    if (!resultExcute) {
                        ImTraceLogger.reportCheckThreadStatus("sendAIMsg timeout waiting for latch");
                        return;
                    }

                    if (getActivity() == null || isDetached() || getView() == null) {
                        return;
                    }

                    ImTraceLogger.reportCheckThreadStatus("readyTo sendAIMsg");
                    // The preset text is stored under the conversation id, and an empty default
                    // means none was stored.
                    String matchString = SharedPreferencesUtils.get(getContext(), conversation.getConversationId(), "");
                    sendAIChatMessage(matchString);
                    isFirst = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        ThreadUtils.runOnBackgroundThread(sendAiMessageRunnable);
    }

    /**
     * Null refreshes are ignored; the update runs on the UI thread.
     */
    @Override
    public void onConversationRefresh(final Conversation conversation) {
        if (conversation == null) {
            return;
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseChatFragment.this.conversation = conversation;
                updateTitle(conversation);
                // A finished chat hides the menu; otherwise the menu is cleared before rebuilding,
                // so icons are not duplicated.
                if (conversation.getStatus() == ConversationStatus.FINISH) {
                    menuView.setVisibility(View.GONE);
                } else {
                    menuView.removeAllViews();
                    initMenuItem();
                    menuView.setVisibility(View.VISIBLE);
                }
                // Re-evaluates the input bar against the new status and the stored start-chat
                // info.
                checkAndSetInputBarState();
            }
        });
    }

    private void sendAIChatMessage(String matchString) {
        // Only conversations whose extraStr1 is exactly "1" get an AI message: an empty match
        // sends a bare FAQ request, and otherwise the matched text is sent as a text message.
        if (StringUtils.isEquals("1", conversation.getExtraStr1())) {
            if (TextUtils.isEmpty(matchString)) {
                mPresenter.sendAIMessage("FAQ", null,
                        "", "FAQ", "", "", null);
            } else {
                com.ctrip.implus.lib.model.message.Message msg = MessageBuilder.createTextMessage(conversation.getType(), conversation.getPartnerId(),
                        conversation.getBizType(),
                        matchString);
                mPresenter.sendAIMessage("", msg,
                        "", "", "", "", null);
            }
        }
    }

    /**
     * Shows a toast and closes on the UI thread; only the main-thread branch also clears
     * isNeedSyncConv, so onDestroyView then skips cancelRefresh.
     */
    @Override
    public void onConversationNotExist() {
        if (ThreadUtils.isInMainThread()) {
            showToast(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_con_not_exists));
            dismissSelf();
            isNeedSyncConv = false;
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_con_not_exists));
                    dismissSelf();
                }
            });
        }
    }

    @Override
    public void onChatFinished() {

    }

    /**
     * Expects the input bar to exist when the presenter reports the restart.
     */
    @Override
    public void onChatRestart() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatMessageInputBar.setInputBarEnable();
            }
        });
    }

    /**
     * Ignores receipts for other partners, compared case-insensitively; it expects conversation to
     * be set.
     */
    @Override
    public void onMessageReceipt(String partnerId, String messageId, long readTimestamp) {
        if (TextUtils.isEmpty(partnerId)
                || !partnerId.equalsIgnoreCase(this.conversation.getPartnerId())) {
            return;
        }

        if (chatAdapter != null && isAllowShowReadStatus) {
            chatAdapter.refreshReadTag(messageId, readTimestamp, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chatMessageInputBar != null) {
            chatMessageInputBar.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 键盘or more面板幕键盘弹起状态改变的回调
    @Override
    public void onAreaStatusChanged(boolean isOpenArea) {
        if (isExtAreaOpen != isOpenArea) {
            isExtAreaOpen = isOpenArea;
            if (isOpenArea) // 弹出 or more面板时滚动到底部
                scrollToBottom();
        }
    }

    /**
     * text must be non-null; whitespace-only input shows a "can't send empty" dialog and resets
     * the bar.
     */
    @Override
    public void onSendText(String text) {
        if (TextUtils.isEmpty(text.trim())) {
            showSingleDialog(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_know),
                    I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_can_not_send_empty_msg));
            if (chatMessageInputBar != null)
                chatMessageInputBar.resetPosition();
            return;
        }

        // Card candidates that start with "http" are resolved remotely behind a progress dialog:
        // success sends a card, failure sends plain text with the thread id.
        if (MessageUtils.isNeedTransferCard(text)) {
            if (text.startsWith("http")) {
                showProgressDialog(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_link_in_parsing));
                IMPlusClient.getService(ConversationApi.class).getCardMessage(text, conversation.getPartnerId(), new ResultCallBack<CardMessageInfo>() {
                    @Override
                    public void onResult(StatusCode resultCode, CardMessageInfo result, String errorMsg) {
                        dismissProgressDialog();
                        if (resultCode == StatusCode.SUCCESS) {
                            com.ctrip.implus.lib.model.message.Message message = MessageBuilder.createCardMessageWithImageUrl(conversation.getType(), conversation.getPartnerId(),
                                    conversation.getBizType(), result.getTitle(), result.getContent(), result.getImageUrl(),
                                    result.getUrl());
                            mPresenter.sendMessage(message);
                        } else {
                            com.ctrip.implus.lib.model.message.Message message = MessageBuilder.createTextMessage(conversation.getType(), conversation.getPartnerId(), conversation.getBizType(), text);
                            message.setThreadId(conversation.getThreadId());
                            mPresenter.sendMessage(message);
                        }
                    }
                });
            } else {
                com.ctrip.implus.lib.model.message.Message msg = MessageBuilder.createTextMessage(conversation.getType(), conversation.getPartnerId(), conversation.getBizType(), text);
                msg.setThreadId(conversation.getThreadId());
                mPresenter.sendMessage(msg);
            }
        } else if (MessageUtils.isRichTextMessage(text)) {
            com.ctrip.implus.lib.model.message.Message message = MessageBuilder.creatCustomMessage(conversation.getType(), conversation.getPartnerId(), conversation.getBizType(), text);
            mPresenter.sendMessage(message);
        } else {
            com.ctrip.implus.lib.model.message.Message msg = MessageBuilder.createTextMessage(conversation.getType(), conversation.getPartnerId(), conversation.getBizType(), text);
            msg.setThreadId(conversation.getThreadId());
            mPresenter.sendMessage(msg);
        }
    }

    @Override
    public void onSendAudio(final float audioTime, final String path) {
        // Recordings shorter than 1 second or without a path are dropped without notice; the
        // duration is rounded, so 2.6 s is sent as 3.
        if (!TextUtils.isEmpty(path) && audioTime >= 1.0f) {
            com.ctrip.implus.lib.model.message.Message msg = MessageBuilder.creatAudioMessage(conversation.getType(), conversation.getPartnerId(), conversation.getBizType(),
                    "[" + I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_voice) + "]",
                    path, "", Math.round(audioTime));
            mPresenter.sendMessage(msg);
        }
    }

    @Override
    public void onQuickReplyClick() {
        // Whatever list the service returns, including null, is passed to the bar on the UI
        // thread.
        IMPlusClient.getService(ConversationApi.class).getCustomerScript(conversation, new ResultCallBack<List<String>>() {
            @Override
            public void onResult(StatusCode resultCode, final List<String> result, String errorMsg) {

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatMessageInputBar.updateQuickReplyList(result);
                    }
                });

            }
        });
    }

    /**
     * Undoes what onConversationReady registered: the popup, the panel, the message listener, the
     * pending prediction requests and the list refresh.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ChatMessageManager.getInstance().dismissPopupMenu();
        ActionsPanel.getInstance().release(getView());
        if (conversation != null)
            IMPlusClient.getService(ConversationApi.class).removeMessageListener(conversation.getPartnerId());
        container = null;

        if (mainHandler != null) {
            mainHandler.removeMessages(DELAY_REFRESH_INPUT_PREDICTION_LIST);
            // Nulling the handler makes later onTextChange and requestPredictionList calls return
            // early.
            mainHandler = null;
        }

        if (isNeedSyncConv) {
            GroupConListRefresher.getInstance().cancelRefresh();
        }
        sendAiMessageRunnable = null;
        chatList = null;
    }

    @Override
    public void onAvatarClick(boolean fromCustomer, String partnerId) {

    }

    /**
     * Reads the "BIMPlusSDK" config: openCite "1" or "true" (any case) turns citing on, any other
     * present value turns it off, and an absent key leaves it unchanged.
     */
    public void getAutoTranslateAndCiteConfig() {
        try {
            CtripMobileConfigManager.CtripMobileConfigModel m = CtripMobileConfigManager.getMobileConfigModelByCategory("BIMPlusSDK");
            if (m != null) {
                JSONObject object = new JSONObject(m.configContent);
                if(object.has("openCite")){
                    String openCiteStr = object.getString("openCite");
                    Constants.OPEN_CITE = "1".equals(openCiteStr) || "true".equalsIgnoreCase(openCiteStr);
                }
                JSONArray jsonArray = object.optJSONArray("need_translate");
                // A non-empty need_translate array replaces the allowed action codes; an empty or
                // missing array keeps the previous list.
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(jsonArray.optString(i));
                    }
                    Constants.AllowTranslateActionCodes = list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the same container that setupInputBar and addExtendPanelAction share;
     * onDestroyView resets it.
     */
    public Container getContainer(){
        if(container == null){
            container = new Container(this, conversation, this);
        }

        return container;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses an empty id while no conversation is known yet.
        ImSessionUtil.CURRENT_CHAT_PAGE_PARTNER_ID = conversation != null ? conversation.getPartnerId() : "";
        L.d("CURRENT_CHAT_PAGE_PARTNER_ID = " + ImSessionUtil.CURRENT_CHAT_PAGE_PARTNER_ID);

        // Syncs on resume only after the first AI-message step has finished, so the first resume
        // does not sync.
        if(!isFirst && mPresenter != null){
            ((ChatContact.IChatPresenter) mPresenter).doSync();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (chatMessageInputBar != null) {
            chatMessageInputBar.resetPosition();
        }

        // Cleared when the page stops, so the app no longer treats this chat as on screen.
        ImSessionUtil.CURRENT_CHAT_PAGE_PARTNER_ID = "";
        L.d("CURRENT_CHAT_PAGE_PARTNER_ID = " + ImSessionUtil.CURRENT_CHAT_PAGE_PARTNER_ID);
    }

    protected void clearRelativeHandlerMessage() {
        if (mainHandler != null) {
            // Removes every pending message and callback, not only prediction requests.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding closes the keyboard; showing again rechecks pending shared messages and marks
        // messages as read.
        if (hidden) {
            InputMethodUtils.hideSoftKeyboard(chatMessageInputBar);
        } else {
            mPresenter.checkPreShareMessage();
            mPresenter.makeMessageAsRead();
        }
    }

    @Override
    public void onTextChange(String text) {
        if (mainHandler == null) {
            return;
        }
        // Any pending request is dropped first, so only the last change within 300 ms is served.
        mainHandler.removeMessages(DELAY_REFRESH_INPUT_PREDICTION_LIST);
        int type = getInputPredictionType();
        // The text is stored only when predictions are on, so inputBarText can be stale when they
        // are off.
        if (type != INPUT_PREDICTION_TYPE_NONE) {
            //联想
            inputBarText = text;
            requestPredictionList(type);
        }
    }

    /**
     * Hook for subclasses; ConversationSyncCallback calls it with the conversation's ext, usually
     * on the UI thread.
     */
    protected void onHeaderInfoReady(String ext) {

    }
}
