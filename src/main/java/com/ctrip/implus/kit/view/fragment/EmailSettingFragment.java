/*
 * Manages two account settings through the SDK's AgentApi. The reminder is toggled by sending the
 * opposite of the last confirmed state. The address is changed in two steps: first a code is
 * requested for the typed address, then address and code are submitted together. Every server
 * callback is moved onto the UI thread before it touches views, shows a toast or posts an event.
 */
package com.ctrip.implus.kit.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.EmailRemindEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.widget.ImkitSwitch;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.utils.ThreadUtils;

import im.sdk.AgentApi;
import im.sdk.IMPlusClient;

import app.account.ChatConfig;

/**
 * The e-mail reminder: the switch that turns the reminder mails on or off, and the address they
 * go to, which a code mailed to it confirms. Changes are posted as EmailRemindEvent.
 */
public class EmailSettingFragment extends BaseFragment implements View.OnClickListener {
    private static final String EMAIL = "email";
    private static final String OPEN_EMAIL_REMIND = "open_email_remind";

    private ImkitSwitch remindSwitch;
    private EditText emailInput;
    private EditText codeInput;
    private TextView tvEmail;
    /**
     * The last state the server accepted, seeded from the argument; the switch is reset to it
     * after every request.
     */
    private boolean isOpenEmailRemind;

    public static EmailSettingFragment newInstance(String email, boolean isOpenEmailRemind) {
        Bundle args = new Bundle();
        args.putString(EMAIL, email);
        args.putBoolean(OPEN_EMAIL_REMIND, isOpenEmailRemind);
        EmailSettingFragment fragment = new EmailSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.implus_fragment_email_setting, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_email_reminder), true);
        // A missing argument bundle counts as reminder off.
        isOpenEmailRemind = getArguments() != null && getArguments().getBoolean(OPEN_EMAIL_REMIND);
        remindSwitch = $(getView(), R.id.switch_email_remind);
        remindSwitch.setChecked(isOpenEmailRemind);
        remindSwitch.setOnClickListener(this);
        tvEmail = $(getView(), R.id.tv_email);
        showEmail(getArguments() == null ? null : getArguments().getString(EMAIL));
        emailInput = $(getView(), R.id.et_email);
        codeInput = $(getView(), R.id.et_email_code);
        $(getView(), R.id.tv_send_code).setOnClickListener(this);
        $(getView(), R.id.tv_confirm_email).setOnClickListener(this);
    }

    private void showEmail(String email) {
        // An empty or null address shows the localized not-set text instead.
        tvEmail.setText(TextUtils.isEmpty(email)
                ? I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_not_set) : email);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.switch_email_remind) {
            // Requests the opposite of the confirmed state rather than reading the switch's
            // current state.
            updateRemind(!isOpenEmailRemind);
        } else if (v.getId() == R.id.tv_send_code) {
            // Both inputs are trimmed, so a field holding only spaces counts as empty.
            sendCode(emailInput.getText().toString().trim());
        } else if (v.getId() == R.id.tv_confirm_email) {
            checkCode(emailInput.getText().toString().trim(), codeInput.getText().toString().trim());
        }
    }

    /**
     * Only success commits the new state to the field, ChatConfig and the other pages; on failure
     * the switch goes back.
     */
    private void updateRemind(boolean open) {
        IMPlusClient.getService(AgentApi.class).setSilenceEmailNotice(open, (code, result, message) -> ThreadUtils.runOnUiThread(() -> {
            if (code == ResultCallBack.StatusCode.SUCCESS) {
                isOpenEmailRemind = open;
                ChatConfig.getInstance().setReadOnlyMode(open);
                // The event carries only the remind state; its address field is null.
                EventBusHelper.post(new EmailRemindEvent(open, null));
            } else {
                ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_operation_failed_retry));
            }
            // Runs on both outcomes: after success it matches the new state, and after failure it
            // restores the previous one.
            remindSwitch.setChecked(isOpenEmailRemind);
        }));
    }

    private void sendCode(String email) {
        // Only emptiness is checked here; no format check is done on the address.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_input_email));
            return;
        }
        IMPlusClient.getService(AgentApi.class).sendEmailVerificationCode(email, (code, sent, message) -> ThreadUtils.runOnUiThread(() -> {
            // Sending counts as done only with a success status and a result of exactly 1; a null
            // or any other result shows the retry toast.
            boolean success = code == ResultCallBack.StatusCode.SUCCESS && sent != null && sent == 1;
            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(),
                    success ? R.string.key_implus_email_code_sent : R.string.key_implus_operation_failed_retry));
        }));
    }

    /**
     * The address is kept only when the server confirms the mailed code.
     */
    private void checkCode(String email, String emailCode) {
        // A missing address and a missing code both show the same prompt to enter the address.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(emailCode)) {
            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_input_email));
            return;
        }
        IMPlusClient.getService(AgentApi.class).checkEmailCode(email, emailCode, (code, checked, message) -> ThreadUtils.runOnUiThread(() -> {
            // As with sending, the code is accepted only for a success status and a result of
            // exactly 1; the label and event are updated only then.
            if (code == ResultCallBack.StatusCode.SUCCESS && checked != null && checked == 1) {
                showEmail(email);
                // Carries only the new address, with the remind state null.
                EventBusHelper.post(new EmailRemindEvent(null, email));
                ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_save_success));
            } else {
                ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_email_code_wrong));
            }
        }));
    }
}
