/*
 * Shows the signed-in agent's personal settings page: name, avatar, email reminder, work locale,
 * working time, welcome and leave words, fast replies and an auto-translate switch.
 * onActivityCreated binds the views and sets first visibility from ChatConfig flags, then starts
 * four AgentApi requests whose callbacks fill the "already set" or "not set" tips. After the
 * agent-info callback, a second fetch (requestAgentInfo) applies the agent info again and
 * re-derives row visibility from the agent's config options. Clicks open child editing fragments,
 * and EventBus events handled by the onEvent methods update cached fields and labels or request
 * data again.
 */
package com.ctrip.implus.kit.view.fragment;

import android.app.Activity;
import android.common.lib.logcat.L;
import android.content.Intent;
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

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.AvatarChangeEvent;
import com.ctrip.implus.kit.events.EmailRemindEvent;
import com.ctrip.implus.kit.events.NickNameChangeEvent;
import com.ctrip.implus.kit.events.WorkScheduleUpdateEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.IMImageLoaderUtil;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.widget.ImkitSwitch;
import ctrip.android.basebusiness.iconfont.IconFontView;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.AgentInfo;
import com.ctrip.implus.lib.network.model.AgentAboveWords;
import com.ctrip.implus.lib.network.model.FastReplyGroup;
import com.ctrip.implus.lib.network.model.WorkingScheduleInfo;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import im.sdk.AgentApi;
import im.sdk.IMPlusClient;

import app.account.AgentServiceImpl;
import app.account.ChatConfig;
import app.account.ImUserSession;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements View.OnClickListener so that one onClick can dispatch, by view id, every row
 * registered in onActivityCreated.
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout rlAgent;
    private TextView tvName;
    private ImageView ivAvatar;
    private RelativeLayout rlOpenEmailTip;//邮件提醒
    private RelativeLayout rlOpenWorkLocalTip;//工作地区
    private TextView tvOpenEmailSettingTip;//邮件提醒设置提示
    private TextView tvTimeSettingTip;//工作时间设置提示
    private RelativeLayout workingTimeSet;//上班时间设置
    private TextView tvWelcomeSettingTip;//欢迎语设置提示
    private TextView tvLeaveSettingTip;//离开语设置提示
    private TextView tvFastReplySettingTip;//快捷回复设置提示
    private RelativeLayout rlWelcomeTip;//欢迎语
    private RelativeLayout rlAutoReplyTip;//自动回复
    private IconFontView rlNicknameSettingTip;//昵称
    private ImkitSwitch autoTranslateSwitch;
    private TextView tvLocaleName;
    private ImageView ivEmailSettingRedDot;
    private View vWelcomeTipDivider;
    private View vAutoReplyTipDivider;

    /**
     * nickName and avatarUrl start empty and hold the last loaded or edited values, which onClick
     * passes to the name and avatar editors.
     */
    private String nickName = "";
    private String avatarUrl = "";
    /**
     * onActivityResult compares the request code with this value before it reads the "avatar"
     * extra.
     */
    private static final int IMAGE_REQUEST_PERSONAL_CODE = 1001;
    private WorkingScheduleInfo workingScheduleInfo;
    /**
     * Null until getAboveWords succeeds; onClick treats null the same as empty welcome or leave
     * text.
     */
    private AgentAboveWords agentWords;
    private String localeName = "";
    /**
     * Null until agent info loads; it is then updated by EmailRemindEvent and passed to
     * EmailSettingFragment.
     */
    private String agentEmail;


    /**
     * Read once from ChatConfig in onActivityCreated; onClick checks it before opening
     * NameEditFragment.
     */
    private boolean isSupportEditNickName;
    private boolean isSupportEditAutoReply;
    /**
     * Mirrors the confirmed auto-translate state; updateAutoTranslateSwitch changes it only after
     * the server reports success.
     */
    private boolean isSupportAutoTranslate;
    /**
     * Refreshed from ChatConfig.getReadOnlyMode in updateEmailSetting, overwritten by
     * EmailRemindEvent, and handed to EmailSettingFragment on click.
     */
    private boolean isOpenEmailRemind;//邮件提醒开关
    private boolean isSupportShowEmailSettingEntry;


    /**
     * Creates the fragment with an empty argument Bundle; nothing is read back from the arguments.
     */
    public static PersonalFragment newInstance() {
        Bundle args = new Bundle();
        PersonalFragment fragment = new PersonalFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration is paired with unregister in onDestroyView, so the onEvent handlers only
        // run while the views bound below exist.
        EventBusHelper.register(this);
        initToolbar(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_personal_page), true);
        initLoadingLayout(R.id.ll_personal_loading);
        tvName = $(getView(), R.id.tv_name);
        rlAgent = $(getView(), R.id.rl_agent);
        rlAgent.setOnClickListener(this);
        ivAvatar = $(getView(), R.id.riv_avatar);
        ivAvatar.setOnClickListener(this);
        rlOpenEmailTip = $(getView(), R.id.rl_open_email_tip);
        rlOpenEmailTip.setOnClickListener(this);
        rlOpenWorkLocalTip = $(getView(), R.id.rl_open_work_locale_tip);
        rlOpenWorkLocalTip.setOnClickListener(this);
        ivEmailSettingRedDot = $(getView(), R.id.iv_email_setting_red_dot);
        tvOpenEmailSettingTip = $(getView(), R.id.tv_opne_email_setting_tip);
        tvLocaleName = $(getView(), R.id.tv_work_locale);
        tvTimeSettingTip = $(getView(), R.id.tv_time_setting_tip);
        workingTimeSet = $(getView(), R.id.rl_working_time_tip);
        workingTimeSet.setOnClickListener(this);
        tvWelcomeSettingTip = $(getView(), R.id.tv_welcome_setting_tip);
        tvLeaveSettingTip = $(getView(), R.id.tv_leave_setting_tip);
        tvFastReplySettingTip = $(getView(), R.id.tv_fast_reply_setting_tip);
        rlWelcomeTip = $(getView(), R.id.rl_welcome_tip);
        vWelcomeTipDivider = $(getView(), R.id.rl_welcome_tip_divider);
        rlWelcomeTip.setOnClickListener(this);
        rlAutoReplyTip = $(getView(), R.id.rl_auto_reply_tip);
        vAutoReplyTipDivider = $(getView(), R.id.rl_auto_reply_tip_divider);
        rlAutoReplyTip.setOnClickListener(this);
        $(getView(), R.id.rl_fast_reply_tip).setOnClickListener(this);
        rlNicknameSettingTip = $(getView(), R.id.iv_nickname_setting_tip);
        autoTranslateSwitch = $(getView(), R.id.switch_open_auto_translate);
        autoTranslateSwitch.setOnClickListener(this);
        // The loading layout stays until the first call to hideLoadingLayout, which comes from
        // either the agent-info callback or the fast-reply callback.
        showLoadingLayoutLoading();
        // Each request's callback writes only its own tip views, apart from the shared
        // hideLoadingLayout call.
        loadAgentInfo();
        requestAgentWorkSchedule();
        requestAgentWords();
        requestFastReplyGroup();
        // Visibility here comes from local ChatConfig only; updateCellStatus later overrides the
        // working-time, auto-reply, nickname and email rows with the agent's config options.
        boolean showWorkTime = ChatConfig.getInstance().isViewWorkTimeEnabled();
        showWorkTime(showWorkTime);
        isSupportEditNickName = ChatConfig.getInstance().isAgentNicknameUpdatable();
        isSupportEditAutoReply = ChatConfig.getInstance().isAutoReplyUpdatable();
        // The switch state is stored through ChatConfig's viewer-mode getter, which is the same
        // value updateAutoTranslateSwitch writes back with setViewerMode.
        isSupportAutoTranslate = ChatConfig.getInstance().getViewerMode();
        isOpenEmailRemind = ChatConfig.getInstance().getReadOnlyMode();
        isSupportShowEmailSettingEntry = ChatConfig.getInstance().isSilenceEmailNoticeShown();

        showNickNameSetting(isSupportEditNickName);
        showAutoReply(isSupportEditAutoReply);
        autoTranslateSwitch.setChecked(isSupportAutoTranslate);

        // updateCellStatus never touches the fast-reply row, so once hidden here it stays hidden.
        if (ChatConfig.getInstance().isSpecialAppId()) {
            $(getView(), R.id.rl_fast_reply_tip).setVisibility(View.GONE);
        }

        // The email-reminder row and the work-locale row share one flag.
        showEmailTip(isSupportShowEmailSettingEntry);

    }

    //显示或隐藏邮件提醒与工作地区
    private void showEmailTip(boolean show) {
        // The null checks let this helper run safely even if the views have not been bound yet.
        if (rlOpenEmailTip != null) {
            rlOpenEmailTip.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (rlOpenWorkLocalTip != null) {
            rlOpenWorkLocalTip.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fetches the schedule for the current user account and moves the result onto the UI thread
     * before touching tvTimeSettingTip.
     */
    private void requestAgentWorkSchedule() {
        IMPlusClient.getService(AgentApi.class)
                .getWorkingSchedule(ImUserSession.getInstance().getUserAccount(),
                        new ResultCallBack<WorkingScheduleInfo>() {
                            @Override
                            public void onResult(ResultCallBack.StatusCode code, WorkingScheduleInfo workingScheduleInfo, String message) {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (code == ResultCallBack.StatusCode.SUCCESS && workingScheduleInfo != null) {
                                            // A copy is kept, so later changes to the callback's
                                            // object do not reach this field.
                                            PersonalFragment.this.workingScheduleInfo = WorkingScheduleInfo.copy(workingScheduleInfo);
                                            tvTimeSettingTip.setText((I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_already_set)));
                                            return;
                                        }
                                        // Any non-success code or a null body counts as "not set".
                                        tvTimeSettingTip.setText((I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_not_set)));
                                    }
                                });
                            }
                        });
    }

    /***
     * 获取接待语（欢迎语、离开语）
     */
    private void requestAgentWords() {
        // On success it caches the words and marks each tip by whether its text is empty; on
        // failure both tips keep their previous text. Welcome or leave edit events call it again
        // to refresh.
        IMPlusClient.getService(AgentApi.class)
                .getAboveWords(new ResultCallBack<AgentAboveWords>() {
                    @Override
                    public void onResult(ResultCallBack.StatusCode code, AgentAboveWords agentAboveWords, String message) {
                        if (code == ResultCallBack.StatusCode.SUCCESS && agentAboveWords != null) {
                            PersonalFragment.this.agentWords = agentAboveWords;
                            if (!TextUtils.isEmpty(agentAboveWords.getWelContent())) {
                                tvWelcomeSettingTip.setText((I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_already_set)));
                            } else {
                                tvWelcomeSettingTip.setText((I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_not_set)));
                            }
                            if (!TextUtils.isEmpty(agentAboveWords.getLeaveContent())) {
                                tvLeaveSettingTip.setText((I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_already_set)));
                            } else {
                                tvLeaveSettingTip.setText((I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_not_set)));
                            }
                        }
                    }
                });
    }

    /**
     * Loading is hidden whatever the outcome; an empty or null list is shown as "not set".
     */
    private void requestFastReplyGroup() {
        IMPlusClient.getService(AgentApi.class).
                getFastReplyGroups(new ResultCallBack<List<FastReplyGroup>>() {
                    @Override
                    public void onResult(ResultCallBack.StatusCode code, List<FastReplyGroup> fastReplyGroupList, String message) {
                        // This call, like the one in loadAgentInfo, can be the one that clears the
                        // loading layout.
                        hideLoadingLayout();
                        if (code == ResultCallBack.StatusCode.SUCCESS && fastReplyGroupList != null && fastReplyGroupList.size() > 0) {
                            tvFastReplySettingTip.setText((I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_already_set)));
                        } else {
                            tvFastReplySettingTip.setText((I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_not_set)));
                        }
                    }
                });
    }

    /**
     * Reads agent info through getAgentInfo, then always follows with requestAgentInfo, which
     * calls fetchAgentInfo, so the page is filled twice when both succeed.
     */
    private void loadAgentInfo() {
        IMPlusClient.getService(AgentApi.class)
                .getAgentInfo(new ResultCallBack<AgentInfo>() {
                    @Override
                    public void onResult(ResultCallBack.StatusCode code, AgentInfo agentInfo, String message) {

                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingLayout();
                                if (code == ResultCallBack.StatusCode.SUCCESS) {
                                    updateAgentInfo(agentInfo);
                                    updateEmailSetting(agentInfo);
                                    updateCellStatus(agentInfo);
                                } else {
                                    // On failure the page shows the no-data state, but the
                                    // follow-up fetch below can still fill it.
                                    showLoadingLayoutNoData();
                                }
                                // 再从服务端刷新一次客服信息
                                requestAgentInfo();
                            }
                        });

                    }
                });
    }

    /**
     * Derives four row flags from the agent's config options, each lookup passing false as the
     * last argument, and applies them over the ChatConfig-based visibility set in
     * onActivityCreated.
     */
    private void updateCellStatus(AgentInfo agentInfo) {
        boolean showAutoReply = AgentServiceImpl.getInstance().getConfigBoolean(agentInfo.getConfigOptionInfo(),
                "update_auto_reply", false);
        boolean showWorkTime = AgentServiceImpl.getInstance().getConfigBoolean(agentInfo.getConfigOptionInfo(),
                "view_work_time", false);
        boolean showEmailItemEntry = AgentServiceImpl.getInstance().getConfigBoolean(agentInfo.getConfigOptionInfo(),
                "send_silence_email_notice_entry", false);
        boolean showNickName = AgentServiceImpl.getInstance().getConfigBoolean(agentInfo.getConfigOptionInfo(),
                "update_agent_nickname", false);
        showAutoReply(showAutoReply);
        showWorkTime(showWorkTime);
        // One key drives both the email-reminder and the work-locale rows through showEmailTip.
        showEmailTip(showEmailItemEntry);
        showNickNameSetting(showNickName);
    }

    /**
     * Re-reads the reminder flag from ChatConfig and caches the email. With an email, the red dot
     * is hidden and the tip shows the reminder state; without one, only the red dot is shown and
     * the tip text is left as it was.
     */
    private void updateEmailSetting(AgentInfo agentInfo) {
        isOpenEmailRemind = ChatConfig.getInstance().getReadOnlyMode();
        agentEmail = agentInfo.getEmail();
        if (!TextUtils.isEmpty(agentInfo.getEmail())) {
            ivEmailSettingRedDot.setVisibility(View.GONE);
            if (isOpenEmailRemind) {
                tvOpenEmailSettingTip.setText((I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_open_reminder)));
            } else {
                tvOpenEmailSettingTip.setText((I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_unopen_reminder)));
            }
        } else {
            ivEmailSettingRedDot.setVisibility(View.VISIBLE);
        }

    }


    /**
     * A null agentInfo leaves every field and view unchanged.
     */
    private void updateAgentInfo(AgentInfo agentInfo) {
        if (agentInfo == null) {
            return;
        }
        nickName = agentInfo.getNickName();
        // An empty nickname shows the uid passed through StringUtils.encryptUID, while the
        // nickName field keeps the empty value for NameEditFragment.
        if (TextUtils.isEmpty(nickName)) {
            tvName.setText((StringUtils.encryptUID(agentInfo.getCtripUid())));
        } else {
            tvName.setText((agentInfo.getNickName()));
        }
        avatarUrl = agentInfo.getAvatar();
        localeName = agentInfo.getLocaleName();
        // An empty locale shows the "not set" string, but localeName keeps the empty value that
        // WorkLocaleSelectFragment receives.
        if (!TextUtils.isEmpty(localeName)) {
            tvLocaleName.setText(localeName);
        } else {
            tvLocaleName.setText((I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_not_set)));
        }
        IMImageLoaderUtil.displayRoundImage(avatarUrl, ivAvatar, R.drawable.implus_common_default_agent_avatar);
    }

    /**
     * The welcome row, the auto-reply row and both dividers are shown or hidden together by one
     * flag.
     */
    private void showAutoReply(boolean show) {
        if (rlWelcomeTip != null) {
            rlWelcomeTip.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (vWelcomeTipDivider != null) {
            vWelcomeTipDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (rlAutoReplyTip != null) {
            rlAutoReplyTip.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (vAutoReplyTipDivider != null) {
            vAutoReplyTipDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }


    private void showNickNameSetting(boolean show) {
        if (rlNicknameSettingTip != null) {
            rlNicknameSettingTip.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showWorkTime(boolean show) {
        if (workingTimeSet != null) {
            workingTimeSet.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Calls fetchAgentInfo from a background thread and applies the result on the UI thread. Only
     * success updates the page, and that path also syncs the auto-translate switch from
     * ChatConfig; failure leaves what loadAgentInfo showed.
     */
    private void requestAgentInfo() {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                IMPlusClient.getService(AgentApi.class)
                        .fetchAgentInfo(new ResultCallBack<AgentInfo>() {
                            @Override
                            public void onResult(ResultCallBack.StatusCode code, AgentInfo agentInfo, String message) {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (code == ResultCallBack.StatusCode.SUCCESS) {
                                            updateAgentInfo(agentInfo);
                                            updateSwitch();
                                            updateEmailSetting(agentInfo);
                                            updateCellStatus(agentInfo);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Reloads the switch state from ChatConfig, so a value stored during the fetch is reflected
     * here.
     */
    private void updateSwitch() {
        if (autoTranslateSwitch != null) {
            isSupportAutoTranslate = ChatConfig.getInstance().getViewerMode();
            autoTranslateSwitch.setChecked(isSupportAutoTranslate);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK for this request code is handled; an empty path is ignored.
        if (requestCode == IMAGE_REQUEST_PERSONAL_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String avatarPath = intent.getStringExtra("avatar");
                if (!avatarPath.isEmpty()) {
                    handleChoseImage(avatarPath);
                }
            }
        }
    }

    /**
     * Works in two steps: it uploads the local file, then sends the returned URL to
     * updateAgentProfile with null as the first argument. The avatar view changes only when both
     * steps succeed.
     */
    private void handleChoseImage(String avatarPath) {
        IMPlusClient.getService(AgentApi.class)
                .uploadImage(avatarPath, (code, avatarUrl, message) -> {
                    if (ResultCallBack.StatusCode.SUCCESS == code) {
                        // The field takes the uploaded URL as soon as the upload succeeds, even if
                        // the profile update that follows fails.
                        PersonalFragment.this.avatarUrl = avatarUrl;
                        IMPlusClient.getService(AgentApi.class).updateAgentProfile(null, avatarUrl, (updateCode, list, updateMessage) -> {
                            if (updateCode == ResultCallBack.StatusCode.SUCCESS) {
                                IMImageLoaderUtil.displayRoundImage(PersonalFragment.this.avatarUrl, ivAvatar, R.drawable.implus_common_default_agent_avatar);
                                ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_update_avatar_success));
                            } else {
                                // Separate toasts tell a failed profile update (here) apart from a
                                // failed upload (below).
                                ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_update_avatar_failed));
                            }
                        });
                    } else {
                        ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_upload_avatar_failed));
                        L.d("upload avatar image failed");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; rows whose id is not listed do nothing.
        if (v.getId() == R.id.rl_agent) {
            if (isSupportEditNickName) {
                // The second argument is always an empty string; the host fragment is passed so
                // the editor attaches above this page.
                addFragment(NameEditFragment.newInstance(nickName, ""), PersonalFragment.this);
            }
        } else if (v.getId() == R.id.riv_avatar) {
            // Unlike the nickname flag, the avatar permission is read live from ChatConfig on each
            // click.
            if (ChatConfig.getInstance().isAgentAvatarUpdatable()) {
                addFragment(AvatarEditFragment.newInstance(avatarUrl), PersonalFragment.this);
            }
        } else if (v.getId() == R.id.rl_open_email_tip) {
            addFragment(EmailSettingFragment.newInstance(agentEmail, isOpenEmailRemind), PersonalFragment.this);
        } else if (v.getId() == R.id.rl_working_time_tip) {
            addFragment(WorkTimeSettingFragment.newInstance(), PersonalFragment.this);
        } else if (v.getId() == R.id.rl_welcome_tip) {
            // The editor receives the current welcome text, or "" when none is cached. The type
            // string matches a changeType that onEvent checks to re-request the words. Unlike the
            // other rows, no host fragment is passed here.
            addFragment(FastReplyEditFragment.newInstance(null, null,
                    agentWords == null || TextUtils.isEmpty(agentWords.getWelContent()) ? "" : agentWords.getWelContent(),
                    "welcome_content"));
        } else if (v.getId() == R.id.rl_auto_reply_tip) {
            addFragment(FastReplyEditFragment.newInstance(null, null,
                    agentWords == null || TextUtils.isEmpty(agentWords.getLeaveContent()) ? "" : agentWords.getLeaveContent(),
                    "leave_content"));
        } else if (v.getId() == R.id.rl_fast_reply_tip) {
            addFragment(FastReplyGroupEditFragment.newInstance(), PersonalFragment.this);
        } else if (v.getId() == R.id.switch_open_auto_translate) {
            updateAutoTranslateSwitch();
        } else if (v.getId() == R.id.rl_open_work_locale_tip) {
            // Opens the locale picker with the cached localeName, which may be empty.
            addFragment(WorkLocaleSelectFragment.newInstance(localeName), PersonalFragment.this);
        }
    }

    /**
     * The target state is the inverse of the stored flag, not the switch's own checked state. For
     * example, if the flag is false, true is requested: success sets the flag, the switch and
     * ChatConfig to true, while failure sets the switch back to false and shows a retry toast.
     */
    private void updateAutoTranslateSwitch() {
        final boolean isChecked = !isSupportAutoTranslate;
        IMPlusClient.getService(AgentApi.class)
                .setAutomaticTranslation(isChecked, new ResultCallBack<Object>() {
                    @Override
                    public void onResult(ResultCallBack.StatusCode code, Object o, String message) {
                        if (code == ResultCallBack.StatusCode.SUCCESS) {
                            isSupportAutoTranslate = isChecked;
                            autoTranslateSwitch.setChecked(isChecked);
                            ChatConfig.getInstance().setViewerMode(isChecked);
                        } else {
                            autoTranslateSwitch.setChecked(!isChecked);
                            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_operation_failed_retry));
                        }
                    }
                });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.implus_fragment_personal, container, false);
        // fitsSystemWindows is set on the root so the layout is padded for system bars.
        view.setFitsSystemWindows(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops the event handlers from writing to the views after they are
        // destroyed.
        EventBusHelper.unregister(this);
    }


    /**
     * One event type carries three kinds of change told apart by changeType. "nick_name_change"
     * needs a non-empty name. "welcome_content" and "leave_content" re-request the words. "locale"
     * reuses the nickName field to carry the locale name, so a locale event with nickName "X" sets
     * both the label and localeName to "X".
     */
    @Subscribe
    public void onEvent(NickNameChangeEvent event) {
        if (event == null) {
            return;
        }
        if (!TextUtils.isEmpty(event.nickName) && StringUtils.isEquals(event.changeType, "nick_name_change")) {
            tvName.setText(event.nickName);
            nickName = event.nickName;
        } else if (StringUtils.isEquals(event.changeType, "welcome_content")
                || StringUtils.isEquals(event.changeType, "leave_content")) {
            requestAgentWords();

        } else if (StringUtils.isEquals(event.changeType, "locale")) {
            tvLocaleName.setText(event.nickName);
            localeName = event.nickName;
        }
    }

    /**
     * An avatar picked through the editor goes straight into the same upload-then-update path as
     * onActivityResult.
     */
    @Subscribe
    public void onEvent(AvatarChangeEvent event) {
        handleChoseImage(event.avatarPath);
    }

    /**
     * Any schedule update refreshes the working-time tip from the server rather than from the
     * event.
     */
    @Subscribe
    public void onEvent(WorkScheduleUpdateEvent event) {
        requestAgentWorkSchedule();
    }

    /**
     * The event carries either a reminder state or an email. A non-null state takes precedence and
     * updates the tip text; an email only updates agentEmail and hides the red dot.
     */
    @Subscribe
    public void onEvent(EmailRemindEvent event) {
        Boolean isOpenEmailRemindNetWork = event.isOpenEmailRemind;
        if (isOpenEmailRemindNetWork != null) {
            isOpenEmailRemind = isOpenEmailRemindNetWork;
            if (isOpenEmailRemind) {
                tvOpenEmailSettingTip.setText((I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_open_reminder)));
            } else {
                tvOpenEmailSettingTip.setText((I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_unopen_reminder)));
            }
        } else if (!TextUtils.isEmpty(event.email)) {
            agentEmail = event.email;
            ivEmailSettingRedDot.setVisibility(View.GONE);
        }
    }
}
