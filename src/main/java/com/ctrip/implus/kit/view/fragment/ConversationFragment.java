/*
 * Runs the agent's conversation screen: an agent-state indicator, a settings icon with a reminder
 * dot, a network banner, and a child ConTabFragment that holds the list. onCreate registers for
 * EventBus events and builds a main-looper handler. onViewCreated registers listeners and wires
 * the views when init succeeds, then loadAgentInfo fetches the agent and adds the child fragment.
 * Connection changes arrive through onChanged, which drives the banner and a 10-second polling
 * loop. The loop runs only while disconnected; onPause, onDestroyView and any CONNECTED status
 * stop it.
 */
package com.ctrip.implus.kit.view.fragment;

import android.common.lib.logcat.L;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import callback.AgentStateListener;

import com.ctrip.ibu.localization.site.IBULocaleManager;
import com.ctrip.ibu.localization.site.ILocaleService;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.EmailRemindEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.model.WorkTimeModel;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import com.ctrip.implus.kit.utils.HackUtil;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.activity.PersonalActivity;
import com.ctrip.implus.kit.view.widget.AgentStatePopupWindow;
import com.ctrip.implus.kit.view.widget.dialog.DialogManager;
import com.ctrip.implus.kit.view.widget.dialog.DialogModel;
import com.ctrip.implus.kit.view.widget.dialog.DialogType;
import com.ctrip.implus.kit.view.widget.i18n.IMPlusI18nTextView;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.AgentInfo;
import com.ctrip.implus.lib.sdkenum.AgentState;
import com.ctrip.implus.lib.sdkenum.ConnectionStatus;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.PackageManagerUtil;
import com.ctrip.implus.lib.utils.ThreadUtils;

import app.im.ImSessionUtil;

import app.account.ChatConfig;
import app.account.ConversationManager;
import app.account.ImConnectionManager;

import im.sdk.AgentApi;
import im.sdk.ConnectionApi;
import im.sdk.IMPlusClient;

import listener.AgentListener;
import listener.ConnectionChangeCallback;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;

public class ConversationFragment extends BaseFragment implements View.OnClickListener, AgentListener, ConnectionChangeCallback {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.implus_fragment_conversation, container, false);
        view.setFitsSystemWindows(true);
        return view;
    }

    /**
     * Clickable state area; it stays GONE until showAgentInfoViews runs and isNeedShowVendorState
     * returns true.
     */
    public RelativeLayout rlAgentState;
    private ImageView ivAgentState;
    private IMPlusI18nTextView tvAgentState;

    private LinearLayout llNetworkError;
    private TextView tvNetworkDesc;

    private ImageView ivSettings;
    private ImageView ivSettingRedDot;

    private IMPlusI18nTextView titleView;

    /**
     * Child fragment in fl_container, either reused from the child FragmentManager after
     * recreation or newly created in showAgentInfoViews.
     */
    private ConTabFragment baseConFragment;

    /**
     * Set only by a successful getAgentInfo callback with a non-null result; showAgentInfoViews
     * reads it right after.
     */
    private AgentInfo mAgentInfo;

    /**
     * Non-null only after registerLanguageChangeListener, so onDestroyView unregisters only when a
     * registration was made.
     */
    private ILocaleService.LocaleChangeListener listener;

    /**
     * 定时轮询最新会话的Handler
     */
    private android.os.Handler pollHandler;
    
    /**
     * 轮询间隔时间（秒）
     */
    private static final long POLL_INTERVAL_SECONDS = 10L;
    
    /**
     * 轮询消息类型
     */
    private static final int MSG_REQUEST_LATEST_CONS = 1;

    /**
     * Pads the top of the view by the status-bar height and keeps the other three paddings.
     * Nothing changes when the height is 0 or already matches, so repeated calls are cheap.
     * Example: height 72 with top padding 0 sets padding 72, and the next call does nothing.
     */
    private void ensureStatusBarPadding(View view) {
        if (view != null && getContext() != null) {
            int statusBarHeight = CtripStatusBarUtil.getStatusBarHeight(getContext());
            if (statusBarHeight > 0 && view.getPaddingTop() != statusBarHeight) {
                view.setPadding(view.getPaddingLeft(), statusBarHeight,
                        view.getPaddingRight(), view.getPaddingBottom());
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading layout is set up before the init check, because the else branch below shows
        // its error state.
        initLoadingLayout(0);
        //注册连接状态监听器
        if (isInitSuccess(getContext())) {
            // The listener is added only when init succeeds, but onDestroyView removes it either
            // way.
            IMPlusClient.getService(ConnectionApi.class).addConnectionListener(this);
            setupAgentView();
            setupSettingsView();
            setupNetworkView();
            loadAgentInfo();
            // Week-name refresh on locale change is registered only when ChatConfig reports
            // getChatCloseable as true.
            if (ChatConfig.getInstance().getChatCloseable()) {
                registerLanguageChangeListener();
            }
        } else {
            // On this branch the setup methods are skipped, so the view fields stay null;
            // onChanged checks the network fields for null before using them.
            showLoadingLayoutError(6);
        }
        // The title is wired on both branches, so its click handler works even when init failed.
        setupTitleView();
        ImSessionUtil.checkLoginState();
        //兜底方案：延迟应用状态栏 padding
        view.post(() -> ensureStatusBarPadding(view));
    }

    @Override
    public void onResume() {
        super.onResume();
        //在 onResume 时重新应用 padding 确保生效
        View view = getView();
        if (view != null) {
            view.post(() -> ensureStatusBarPadding(view));
        }
        L.d("onResume , connectState  = " + ImConnectionManager.getInstance().isConnected());
        // When already connected, CONNECTED is replayed through onChanged, which hides the banner,
        // cancels any pending tick and requests a fresh list. Otherwise one request is made right
        // away and the 10-second loop is armed.
        if (ImConnectionManager.getInstance().isConnected()) {
            onChanged(ConnectionStatus.CONNECTED);
        } else {
            //主动请求一次最新的群会话列表（用于消息补偿）
            ConversationManager.getInstance().requestLatestGroupConversations();
            //启动定时轮询
            startPollingLatestCons();
        }
    }

    private void registerLanguageChangeListener() {
        // Each locale change rebuilds the static week names so they follow the new language.
        listener = new ILocaleService.LocaleChangeListener() {
            @Override
            public void onLocaleChange(String newLanguage) {
                refreshStaticVariable();
            }
        };
        IBULocaleManager.getInstance().registerLocaleChangeListener(listener);
    }

    /**
     * Rebuilds WorkTimeModel.WEEK_NAME as seven localized names in order from Monday to Sunday.
     * The field is static, so every reader sees the new list.
     */
    private void refreshStaticVariable() {
        //刷新静态变量的值
        WorkTimeModel.WEEK_NAME = Arrays.asList(
                I18nStringResolver.getInstance().getI18nString(ContextHolder.getContext(), R.string.key_implus_week_monday),
                I18nStringResolver.getInstance().getI18nString(ContextHolder.getContext(), R.string.key_implus_week_tuesday),
                I18nStringResolver.getInstance().getI18nString(ContextHolder.getContext(), R.string.key_implus_week_wednesday),
                I18nStringResolver.getInstance().getI18nString(ContextHolder.getContext(), R.string.key_implus_week_thursday),
                I18nStringResolver.getInstance().getI18nString(ContextHolder.getContext(), R.string.key_implus_week_friday),
                I18nStringResolver.getInstance().getI18nString(ContextHolder.getContext(), R.string.key_implus_week_saturday),
                I18nStringResolver.getInstance().getI18nString(ContextHolder.getContext(), R.string.key_implus_week_sunday)
        );
    }

    private void setupTitleView() {
        titleView = $(getView(), R.id.tv_title);
        if (titleView != null) {
            // The user-info view opens only when HackUtil's checkCount(3, 600) returns true and
            // the fragment is still attached to an activity.
            titleView.setOnClickListener(v -> {
                if (HackUtil.getInstance().checkCount(3, 600)) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        HackUtil.getInstance().showUserInfo(activity.getSupportFragmentManager(), this);
                    }
                }
            });
        }
    }

    /**
     * Hook for subclasses to configure a newly created ConTabFragment before it is added. It is
     * not called when a restored instance is reused.
     */
    protected void handleExtendConList(ConTabFragment baseConFragment) {

    }

    protected void loadAgentInfo() {
        // The callback may arrive off the main thread, so both outcomes hand their view work to
        // ThreadUtils.runOnUiThread.
        IMPlusClient.getService(AgentApi.class).getAgentInfo(new ResultCallBack<AgentInfo>() {
            @Override
            public void onResult(StatusCode statusCode, AgentInfo result, String errMessage) {
                // On failure or a null result the no-data layout is shown, and mAgentInfo keeps
                // any earlier value.
                if (statusCode == StatusCode.SUCCESS && result != null) {
                    mAgentInfo = result;
                    ThreadUtils.runOnUiThread(() -> showAgentInfoViews());
                } else {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingLayoutNoData();
                        }
                    });
                }
            }

            // Shows the state area and settings icon based on mAgentInfo, then makes sure exactly
            // one ConTabFragment sits in fl_container.
            private void showAgentInfoViews() {
                if (rlAgentState != null && isNeedShowVendorState()) {
                    rlAgentState.setVisibility(View.VISIBLE);
                }
                boolean disableSetting = mAgentInfo.isDisableSetting();
                if (!disableSetting && ivSettings != null) {
                    ivSettings.setVisibility(View.VISIBLE);
                    String email = mAgentInfo.getEmail();
                    // The dot appears only when no email is configured and
                    // isSilenceEmailNoticeShown is true. An EmailRemindEvent carrying an email
                    // hides it again.
                    if (TextUtils.isEmpty(email) && ivSettingRedDot != null) {
                        //没有配置邮箱显示红点
                        if (ChatConfig.getInstance().isSilenceEmailNoticeShown()) {
                            ivSettingRedDot.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // The child FragmentManager cannot be used once the fragment is no longer added,
                // so this case falls back to the no-data layout.
                if (!isAdded()) {
                    showLoadingLayoutNoData();
                    return;
                }
                // After recreation, the child manager may already have restored a ConTabFragment
                // into fl_container. Reusing it avoids stacking a second list on top.
                Fragment restored = getChildFragmentManager().findFragmentById(R.id.fl_container);
                if (restored instanceof ConTabFragment) {
                    baseConFragment = (ConTabFragment) restored;
                    return;
                }
                baseConFragment = new ConTabFragment();
                handleExtendConList(baseConFragment);
                FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
                beginTransaction.add(R.id.fl_container, baseConFragment);
                // The callback can land after onSaveInstanceState, and a plain commit would throw
                // then; state loss is accepted instead.
                beginTransaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Hook that subclasses can override to keep the state area hidden; here it always returns
     * true.
     */
    public boolean isNeedShowVendorState() {
        return true;
    }

    /**
     * Reads the current state synchronously and draws it with autoForce false, so no confirm
     * dialog appears.
     */
    public void getAgentState() {
        AgentState state = IMPlusClient.getService(AgentApi.class).getAgentState();
        updateAgentStateView(state, false);
    }

    /**
     * On success the view shows the state that was requested, not a value read back. On failure a
     * toast appears and the view keeps its old state.
     */
    public void setAgentState(final AgentState state) {
        IMPlusClient.getService(AgentApi.class).setAgentState(state, new ResultCallBack<Object>() {
            @Override
            public void onResult(StatusCode status, Object o, String errMessage) {
                if (status == StatusCode.SUCCESS) {
                    updateAgentStateView(state, false);
                } else {
                    ToastUtils.showShortToast(ContextHolder.getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_set_state_failed));
                }
            }
        });
    }

    protected void setupAgentView() {
        rlAgentState = $(getView(), R.id.rl_agent_state);
        ivAgentState = $(getView(), R.id.iv_agent_state);
        tvAgentState = $(getView(), R.id.tv_agent_state);
        // Starts hidden; showAgentInfoViews reveals it. The agent listener added below is removed
        // in onDestroyView.
        rlAgentState.setOnClickListener(this);
        rlAgentState.setVisibility(View.GONE);
        getAgentState();
        IMPlusClient.getService(AgentApi.class).addAgentListener(this);
    }

    protected void setupNetworkView() {
        llNetworkError = $(getView(), R.id.ll_network_error);
        tvNetworkDesc = $(getView(), R.id.tv_network_desc);
    }

    protected void setupSettingsView() {
        ivSettings = $(getView(), R.id.iv_setting);
        // The icon ends GONE here, and showAgentInfoViews makes it visible unless the agent has
        // settings disabled.
        ivSettings.setVisibility(View.VISIBLE);
        ivSettings.setOnClickListener(this);
        ivSettings.setVisibility(View.GONE);
        ivSettingRedDot = $(getView(), R.id.iv_setting_red_dot);
    }


    @Override
    public void onAgentStateChanged(AgentState state, boolean autoForce) {
        L.d("enter onChanged method, agentState = " + state);
        updateAgentStateView(state, autoForce);
    }

    /**
     * Pending ticks are cleared. The handler is kept until onDestroy, so polling can start again
     * when the view is recreated.
     */
    @Override
    public void onDestroyView() {
        //停止定时轮询
        stopPollingLatestCons();
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        // Listeners are removed before super.onDestroyView so no callback reaches views that are
        // being torn down.
        if (listener != null) {
            IBULocaleManager.getInstance().unRegisterLocaleChangeListener(listener);
        }
        IMPlusClient.getService(AgentApi.class).removeAgentListener(this);
        IMPlusClient.getService(ConnectionApi.class).removeConnectionListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // With the handler set to null, the null checks in start and stop make any later polling
        // call do nothing.
        pollHandler = null;
        super.onDestroy();
        // EventBus stays registered across view recreation and is released only here, matching
        // onCreate.
        EventBusHelper.unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The EventBus registration made here is released in onDestroy.
        EventBusHelper.register(this);
        //初始化Handler，用于定时轮询消息列表
        pollHandler = new android.os.Handler(android.os.Looper.getMainLooper()) {
            // Runs on the main looper, so each tick is on the UI thread. A tick requests the list
            // and re-arms only while the fragment is added and not removing.
            // startPollingLatestCons returns early once connected, which ends the loop.
            @Override
            public void handleMessage(@androidx.annotation.NonNull android.os.Message msg) {
                if (msg.what == MSG_REQUEST_LATEST_CONS) {
                    //检查Fragment生命周期状态
                    if (isAdded() && !isDetached() && !isRemoving()) {
                        //主动请求最新的群会话列表（用于消息补偿）
                        ConversationManager.getInstance().requestLatestGroupConversations();
                        //继续轮询
                        startPollingLatestCons();
                    }
                }
            }
        };
    }

    /**
     * Only a non-empty email hides the reminder dot; an empty one leaves it as it is.
     */
    @Subscribe
    public void onEvent(EmailRemindEvent emailRemindEvent) {
        String email = emailRemindEvent.email;
        if (TextUtils.isEmpty(email)) {
            return;
        }
        if (ivSettingRedDot != null) {
            ivSettingRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        // Called by the connection SDK and directly from onResume; the view work is posted to the
        // UI thread.
        L.d("network onChanged = " + connectionStatus.getMessage());
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The network views are null if setupNetworkView never ran, for example when init
                // failed.
                if (llNetworkError == null || tvNetworkDesc == null) {
                    return;
                }
                // NETWORK_UNAVAILABLE and CONNECTING show the banner and stop polling.
                // DISCONNECTED shows the banner and polls only while the fragment is resumed and
                // not hidden. CONNECTED hides the banner, stops polling and requests once. Any
                // other status changes nothing.
                if (connectionStatus == ConnectionStatus.NETWORK_UNAVAILABLE) {
                    if (llNetworkError.getVisibility() != View.VISIBLE) {
                        llNetworkError.setVisibility(View.VISIBLE);
                    }
                    tvNetworkDesc.setText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_network_not_available));
                    //网络不可用时停止轮询
                    stopPollingLatestCons();
                } else if (connectionStatus == ConnectionStatus.CONNECTING) {
                    if (llNetworkError.getVisibility() != View.VISIBLE) {
                        llNetworkError.setVisibility(View.VISIBLE);
                    }
                    tvNetworkDesc.setText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_network_connecting));
                    //连接中时停止轮询
                    stopPollingLatestCons();
                } else if (connectionStatus == ConnectionStatus.DISCONNECTED) {
                    if (llNetworkError.getVisibility() != View.VISIBLE) {
                        llNetworkError.setVisibility(View.VISIBLE);
                    }
                    tvNetworkDesc.setText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_network_disconnect));
                    //连接断开时，启动定时轮询（每10秒查询一次最新会话列表，用于消息补偿）
                    //前提：页面处于可见且已显示状态
                    if (isResumed() && !isHidden()) {
                        // Polling is skipped when the page is not showing; onResume starts it
                        // later if still not connected.
                        L.d("Connection disconnected, starting polling for message compensation");
                        //立即请求一次最新的群会话列表（用于消息补偿）
                        ConversationManager.getInstance().requestLatestGroupConversations();
                        //启动定时轮询
                        startPollingLatestCons();
                    }
                } else if (connectionStatus == ConnectionStatus.CONNECTED) {
                    if (llNetworkError.getVisibility() != View.GONE) {
                        llNetworkError.setVisibility(View.GONE);
                    }
                    //连接成功后停止轮询，并立即刷一次列表
                    L.d("Connection established, stopping polling");
                    // Stopping before the request means no tick is left queued once the list has
                    // been refreshed.
                    stopPollingLatestCons();
                    //连接成功后立即请求一次最新会话列表，确保列表是最新的
                    ConversationManager.getInstance().requestLatestGroupConversations();
                }
            }
        });
    }

    /**
     * 启动定时轮询最新会话列表
     */
    private void startPollingLatestCons() {
        //确保先移除之前的消息，避免重复
        stopPollingLatestCons();
        //再次检查连接状态
        if (ImConnectionManager.getInstance().isConnected()) {
            // Because the call above already cleared any pending tick, returning here leaves
            // nothing scheduled, which is how the loop stops itself after a reconnect.
            return;
        }
        //启动定时器
        if (pollHandler != null && !pollHandler.hasMessages(MSG_REQUEST_LATEST_CONS)) {
            // Only one tick is queued at a time. The delay is POLL_INTERVAL_SECONDS × 1000 = 10 ×
            // 1000 = 10000 ms.
            android.os.Message msg = pollHandler.obtainMessage(MSG_REQUEST_LATEST_CONS);
            pollHandler.sendMessageDelayed(msg, POLL_INTERVAL_SECONDS * 1000);
        }
    }

    /**
     * 停止定时轮询
     */
    private void stopPollingLatestCons() {
        // Removes only the polling message type; other messages on the handler stay.
        if (pollHandler != null) {
            pollHandler.removeMessages(MSG_REQUEST_LATEST_CONS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels the pending tick, and onResume re-arms it if still disconnected.
        stopPollingLatestCons();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The state click reports the current state when the popup opens; the settings click opens
        // PersonalActivity through the application context.
        if (id == R.id.rl_agent_state) {
            showAgentStatePopop();
            ImTraceLogger.reportAgentState(IMPlusClient.getService(AgentApi.class).getAgentState());
        } else if (id == R.id.iv_setting) {
            PersonalActivity.start(ContextHolder.getContext());
            ImTraceLogger.reportScreenView();
        }
    }

    public void showAgentStateConfirmDialog(AgentState state) {
        // The dialog is skipped when the fragment is hidden, has no activity, or its activity is
        // not the top one.
        if (isHidden() || getActivity() == null) {
            return ;
        }

        if (!PackageManagerUtil.isTopActivity(getActivity())) {
            return;
        }

        String hintStr = "";
        // IDLE and NO_DISTURB share the idle string. OFFLINE and any other unlisted state fall
        // through to the offline string.
        switch (state) {
            case BUSY:
                hintStr = I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_busy);
                break;
            case LEAVE:
                hintStr = I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_leave);
                break;
            case IDLE:
            case NO_DISTURB:
                hintStr = I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_idle);
                break;
            default:
                hintStr = I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_offline);
                break;
        }
        DialogModel.DialogModelBuilder builder = new DialogModel.DialogModelBuilder(DialogType.SINGLE, "aaa");
        builder.setSingleText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_know));
        // The body reads as the "set state to" string plus the state name, then a newline, then
        // the "state changed" string.
        DialogModel dialogModel = builder.setDialogContext(
                        I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_set_state_to) + hintStr + "\n" + I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_state_changed))
                .setBackable(true)
                .setSpaceable(true)
                .setHasTitle(true)
                .creat();
        // The dialog is shown through the activity's support FragmentManager, with this fragment
        // passed to DialogManager.
        DialogManager.showDialogFragment(getActivity().getSupportFragmentManager(), dialogModel, null, ConversationFragment.this, null);
    }

    protected void showAgentStatePopop() {
        // getLocationOnScreen fills location with the x and y of the state area, which the popup
        // uses to position itself.
        int[] location = new int[2];
        rlAgentState.getLocationOnScreen(location);
        AgentStatePopupWindow mPopupWindow = new AgentStatePopupWindow(getActivity(), new AgentStateListener() {

            @Override
            public void onAgentStateSelected(final AgentState state) {
                // The old and new states are reported before the change is requested, so the
                // report goes out even if setAgentState later fails.
                ImTraceLogger.reportAgentStateChange(IMPlusClient.getService(AgentApi.class).getAgentState(), state);
                setAgentState(state);
            }

            @Override
            public void onViewDismiss() {

            }
        });

        // ivSettings is passed on for overriding subclasses; the base showAtPointLocation ignores
        // it.
        showAtPointLocation(mPopupWindow, location, ivSettings);
    }

    /**
     * Hook that places the popup at the state area; subclasses may anchor it elsewhere.
     */
    protected void showAtPointLocation(AgentStatePopupWindow mPopupWindow, int[] location, ImageView ivSettings) {
        mPopupWindow.show(rlAgentState, location);
    }

    public void updateAgentStateView(final AgentState state, final boolean autoForce) {
        // A null state is ignored, so the indicator keeps its last state.
        if (state == null) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The text is hidden on every update, so only the icon shows, though the matching
                // text is still set below.
                tvAgentState.setVisibility(View.GONE);
                switch (state) {
                    case IDLE:
                    case NO_DISTURB:
                        ivAgentState.setBackgroundResource(R.mipmap.implus_icon_agent_state_idle);
                        tvAgentState.setText(R.string.key_implus_idle);
                        break;
                    case OFFLINE:
                    case LOGOUT:
                    case OFF_WORK:
                        ivAgentState.setBackgroundResource(R.mipmap.implus_icon_agent_state_off_work);
                        tvAgentState.setText(R.string.key_implus_offline);
                        break;
                    case LEAVE:
                        ivAgentState.setBackgroundResource(R.mipmap.implus_icon_agent_state_leave);
                        tvAgentState.setText(R.string.key_implus_leave);
                        break;
                    case BUSY:
                        ivAgentState.setBackgroundResource(R.mipmap.implus_icon_agent_state_busy);
                        tvAgentState.setText(R.string.key_implus_busy);
                        break;
                    // Unlisted states leave the previous icon and text in place.
                    default:
                        break;

                }
                // Only forced changes show the confirm dialog; user-chosen changes through
                // setAgentState pass false.
                if (autoForce) {
                    showAgentStateConfirmDialog(state);
                }
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //当从隐藏变为显示时，重新应用 padding
        if (!hidden && getView() != null) {
            ensureStatusBarPadding(getView());
        }
    }
}
