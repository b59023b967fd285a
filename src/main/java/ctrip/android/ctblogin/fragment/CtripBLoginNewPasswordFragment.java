/*
 * Lets a user set a login password on first login, or change it later, after proving control of a
 * security phone by SMS code. onCreate reads the first-login flag, account name and phone list
 * from the arguments and takes the first phone; onCreateView then builds the page through
 * initPage, initViewID and initView. Tapping the code label runs a slide check and then
 * sendMessageByPhone, with a 60-second countdown on the label. Tapping the finish button validates
 * the inputs and calls validateMobilePhone. The returned token feeds sMResetPassword, and that
 * result either returns to the top login page or finishes the activity. Each loading dialog is
 * shown under a tag that the matching event handler removes.
 */
package ctrip.android.ctblogin.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.ctblogin.CtripBLoginActivity;
import ctrip.android.ctblogin.R;
import ctrip.android.ctblogin.widget.LoadingProgressDialogFragment;
import ctrip.android.ctbloginlib.BLoginEvents;
import ctrip.android.ctbloginlib.helper.MaskHelper;
import ctrip.android.ctbloginlib.manager.CtripBLoginHttpManager;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.ctbloginlib.network.ResultModel;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Results of the three requests arrive as event-bus events, so the handlers below only run while
 * this fragment is registered.
 */
public class CtripBLoginNewPasswordFragment extends CtripBLoginBaseFragment implements View.OnClickListener {

    /**
     * Chooses the page code and the title texts, and defaults to false when the argument is
     * absent.
     */
    private boolean isFirstLogin;
    /**
     * Shown in the subtitle and sent as the last argument of validateMobilePhone.
     */
    private String accountName;

    /**
     * The bundle keys read in onCreate are "isFirstLogin", "accountName" and "securityPhoneList".
     */
    public static CtripBLoginNewPasswordFragment getNewInstance(Bundle bundle) {
        CtripBLoginNewPasswordFragment fragment = new CtripBLoginNewPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.best_login_for_new_password_layout;
    }

    @Override
    protected void initPage() {
        // onCreateView calls this after onCreate has read the arguments, so the flag is already
        // set here.
        if (isFirstLogin) {
            PageCode = "best_login_reset_password";
        } else {
            PageCode = "best_login_change_password";
        }
    }

    @Override
    protected void initHeadView() {
        tvBLoginBackL.setVisibility(View.VISIBLE);
        tvBLoginBackL.setOnClickListener(this);
    }

    @Override
    protected void initLoginBtnView() {
        bBLoginBtn.setVisibility(View.VISIBLE);
        bBLoginBtn.setText("完成");
    }

    @Override
    protected void initFootView() {
        rlBLoginFoot.setVisibility(View.VISIBLE);
        rlNeedSourceAccountCheck.setVisibility(View.GONE);
    }

    @Override
    protected void initTitleView() {
        rlBLoginTitle.setVisibility(View.VISIBLE);
        tvBLoginSubTitle.setVisibility(View.VISIBLE);
        // 首次登录 设置密码 再次登录 更换密码
        if (isFirstLogin) {
            tvBLoginTitle.setText("设定登录密码");
            tvBLoginSubTitle.setText("首次登录，为了您的账号安全，请为" + accountName + "设定登录密码");
        } else {
            tvBLoginTitle.setText("修改密码");
            tvBLoginSubTitle.setText("您正在为" + accountName + "修改登录密码");
        }
    }

    @Override
    protected void initEditView() {
        super.initEditView();
        rlBLoginAccount.setVisibility(View.VISIBLE);
        rlBLoginPassword.setVisibility(View.VISIBLE);
        rlBVerificationCode.setVisibility(View.VISIBLE);

        // The account picker button appears only when there is a choice of phone: two phones make
        // it visible, one or none hide it.
        ivBLoginAccountBtn.setVisibility(securityPhoneList.size() > 1 ? View.VISIBLE : View.GONE);
        etBLoginAccount.setEnabled(true);
        // When a phone is known, the field shows the country code and the masked number, for
        // example "86 " plus the masked digits. The field is disabled so that sendVerificationCode
        // and onClickLogin keep the real number instead of reading back the masked text.
        if (!StringUtil.emptyOrNull(mobilePhone)) {
            String countryCodeName = (StringUtil.emptyOrNull(countryCode) ? "86" : countryCode) + " " + MaskHelper.maskMobile(mobilePhone);
            etBLoginAccount.setText(countryCodeName);
            etBLoginAccount.setEnabled(false);
        }
        // 60,000 ms in total with 1,000 ms ticks. It is created here but only started after a
        // slide check succeeds.
        time = new TimeCount(60 * 1000, 1000);
    }

    private RelativeLayout rlBVerificationCode;
    private TextView tvBVerificationCode;
    private EditText etBVerificationCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An absent phone list is replaced with an empty one so the size checks work. The first
        // entry supplies both the phone and its country code.
        if (getArguments() != null) {
            isFirstLogin = getArguments().getBoolean("isFirstLogin", false);
            accountName = getArguments().getString("accountName");
            securityPhoneList = (ArrayList<ResultModel.SecurityPhoneModel>) getArguments().getSerializable("securityPhoneList");
            if (securityPhoneList == null) {
                securityPhoneList = new ArrayList<>();
            }
            if (securityPhoneList.size() > 0) {
                mobilePhone = securityPhoneList.get(0).phoneNumber;
                countryCode = securityPhoneList.get(0).countryCode;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViewID must run before initView, because initView attaches the click listener to a
        // view that initViewID looks up.
        View view = inflater.inflate(getLayout(), null);
        initPage();
        initViewID(view);
        initView();
        return view;
    }

    @Override
    protected void initViewID(View view) {
        // The superclass lookups run first, then the three verification-code views for this page.
        super.initViewID(view);
        rlBVerificationCode = (RelativeLayout) $(view, R.id.rlBVerificationCode);
        tvBVerificationCode = (TextView) $(view, R.id.tvBVerificationCode);
        etBVerificationCode = (EditText) $(view, R.id.etBVerificationCode);

    }

    @Override
    protected void initView() {
        super.initView();
        tvBVerificationCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Any other view id is left to the superclass handler.
        if (view.getId() == R.id.tvBVerificationCode) {
            sendVerificationCode();
        }
    }

    /**
     * Holds the raw number. An empty countryCode is replaced by "86" at each request.
     */
    private String mobilePhone;
    private String countryCode;

    /**
     * 验证码
     */
    private TimeCount time;

    /**
     * Drives the send-code label. Each tick shows the whole seconds left and keeps the label
     * disabled, and onFinish enables it again with resend text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            tvBVerificationCode.setEnabled(true);
            tvBVerificationCode.setText("重发验证码");
            tvBVerificationCode.setTextColor(Color.parseColor("#0086F6"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59,400 ms left shows as "59".
            tvBVerificationCode.setText(millisUntilFinished / 1000 + "");
            tvBVerificationCode.setTextColor(Color.parseColor("#cccccc"));
            tvBVerificationCode.setEnabled(false);
        }
    }

    private ArrayList<ResultModel.SecurityPhoneModel> securityPhoneList;

    private void sendVerificationCode() {
        // mobilePhone comes from the security phone list, or from the typed field when no phone was
        // supplied, so an empty value means no phone is available.
        if (etBLoginAccount.isEnabled()) {
            // The field is only editable when no phone was supplied, so the trimmed typed text
            // becomes the phone.
            mobilePhone = etBLoginAccount.getText().toString().trim();
        }
        if (StringUtil.emptyOrNull(mobilePhone)) {
            CommonUtil.showToast("请输入用户名");
        } else {
            slideCheckAndSendCode();
        }
    }

    /**
     * 获取滑动验证码，点击确定
     */
    private void slideCheckAndSendCode() {
        // The hosting activity must be a CtripBLoginActivity, otherwise this cast throws
        // ClassCastException.
        ISlideCheckAPI slideCheckAPI = ((CtripBLoginActivity) getActivity()).getISlideCheckByResetPWD();
        CtripBLoginManager.getInstance().setDeviceInfoConfig(slideCheckAPI);
        LoadingProgressDialogFragment progressDialogFragment = null;
        // The dialog is shown only when the model's show-loading flag is on and the slide API has
        // device config. It is handed to sendRequest, which owns it from then on.
        if (CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading() && slideCheckAPI.isSetDeviceConfig()) {
            progressDialogFragment = LoadingProgressDialogFragment.showLoading(getFragmentManager(), "", "");
        }

        // Without device config, no slide check or SMS request is made.
        if (slideCheckAPI.isSetDeviceConfig()) {
            slideCheckAPI.sendRequest(new SlideUtil.CheckLoginListener() {
                @Override
                public void onSuccess(String session, String sig) {
                    // The countdown starts before the SMS request, so the label stays disabled
                    // while the request is in flight. Its result arrives as
                    // SendMessageByPhoneEvent.
                    time.start();
                    if (CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading()) {
                        LoadingProgressDialogFragment.showLoading(getFragmentManager(), "TAG_DIALOG_LOADING_SENDMESSAGEBYPHONE", "");
                    }
                    // Falls back to country code "86" when none came with the phone.
                    CtripBLoginHttpManager.getInstance().sendMessageByPhone("bbz_supplyrepw_m_pic", session, StringUtil.emptyOrNull(countryCode) ? "86" : countryCode, mobilePhone);

                }

                @Override
                public void onFail(String errorMesssage) {
                    CommonUtil.showToast(errorMesssage);
                }

                @Override
                public void onCancel() {

                }
            }, progressDialogFragment, Env.isTestEnv());
        }
    }

    @Override
    protected void onClickLogin() {
        // The code and the new password are read untrimmed, unlike the typed phone.
        String VerificationCode = etBVerificationCode.getText().toString();
        if (etBLoginAccount.isEnabled()) {
            mobilePhone = etBLoginAccount.getText().toString().trim();
        }
        // The checks run in order: both missing, then phone, then code, then a code that is not
        // all digits, then an empty new password.
        if (StringUtil.emptyOrNull(mobilePhone) && StringUtil.emptyOrNull(VerificationCode)) {
            CommonUtil.showToast("请输入手机号和验证码");
        } else if (StringUtil.emptyOrNull(mobilePhone)) {
            CommonUtil.showToast("请输入手机号");
        } else if (StringUtil.emptyOrNull(VerificationCode)) {
            CommonUtil.showToast("请输入验证码");
        } else if (StringUtil.isNumString(VerificationCode) == 0) {
            CommonUtil.showToast("请输入正确的验证码");
        } else if (StringUtil.emptyOrNull(etBLoginPassword.getText().toString())) {
            CommonUtil.showToast("请输入新密码");
        } else {
            if (CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading()) {
                LoadingProgressDialogFragment.showLoading(getFragmentManager(), "TAG_DIALOG_LOADING_VALIDATEMOBILEPHONE", "");
            }
            // The first argument is an empty string. The result arrives as
            // ValidateMobilePhoneEvent.
            CtripBLoginHttpManager.getInstance().validateMobilePhone("", StringUtil.emptyOrNull(countryCode) ? "86" : countryCode, mobilePhone, VerificationCode, accountName);

        }
    }

    /**
     * The dialog is removed whatever the outcome. A successful send stays silent, since the
     * countdown already shows it, and only a nonzero returnCode shows the server message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BLoginEvents.SendMessageByPhoneEvent event) {
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), "TAG_DIALOG_LOADING_SENDMESSAGEBYPHONE");
        if (event.success) {
            if (event.result.returnCode != 0) {
                CommonUtil.showToast(event.result.message);
            }
        } else {
            CommonUtil.showToast("请求异常");
        }
    }

    /**
     * Registration follows visibility, so a result that arrives while the fragment is hidden is
     * not handled here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            CtripEventBus.unregister(this);
        } else {
            CtripEventBus.register(this);
        }
        super.onHiddenChanged(hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BLoginEvents.ValidateMobilePhoneEvent event) {
        // The same tag is reused for the reset step: this handler removes the validation dialog
        // and may show a new one, which the SMResetPasswordEvent handler then removes.
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), "TAG_DIALOG_LOADING_VALIDATEMOBILEPHONE");
        if (event.success) {
            // Success needs both returnCode 0 and a non-empty token, because the token is what
            // authorises the reset.
            if (event.result.returnCode == 0 && !StringUtil.emptyOrNull(event.result.token)) {
                // 验证通过后重置密码
                if (CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading()) {
                    LoadingProgressDialogFragment.showLoading(getFragmentManager(), "TAG_DIALOG_LOADING_VALIDATEMOBILEPHONE", "");
                }
                // The password is sent exactly as typed, untrimmed.
                CtripBLoginHttpManager.getInstance().sMResetPassword(event.result.token, etBLoginPassword.getText().toString());

            } else {
                CommonUtil.showToast("请求失败");
            }
        } else {
            CommonUtil.showToast("请求异常");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BLoginEvents.SMResetPasswordEvent event) {
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), "TAG_DIALOG_LOADING_VALIDATEMOBILEPHONE");
        if (event.success) {
            // A zero returnCode without a token still counts as a failure here.
            if (event.result.returnCode == 0 && !StringUtil.emptyOrNull(event.result.token)) {
                CommonUtil.showToast("密码修改成功");
                // With login type 0, the user goes back to the top login page; any other type
                // closes the activity.
                if (CtripBLoginManager.getInstance().getCtripBLoginModel().getLoginType() == 0) {
                    goBackToTopLogin();
                } else {
                    getActivity().finish();
                }
            } else {
                CommonUtil.showToast("请求失败");
            }
        } else {
            CommonUtil.showToast("请求异常");
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops ticks from updating the label after the view is gone. The null check
        // covers a view destroyed before initEditView created the timer.
        if (time != null) {
            time.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Left empty, so nothing is added below the login button on this page.
     */
    @Override
    protected void initBelowLoginView() {
    }
}
