/*
 * Binds a mobile number to the account being logged in, in two round trips driven by event-bus
 * replies. Tapping the code label checks the number and area code, runs a slide check, then asks
 * the server to text a code; a successful reply starts a 60-second countdown on that label. The
 * finish button checks the code, and a token from that check is used to change the mobile. Only
 * when that change succeeds is the login completed with the result passed in the arguments. Each
 * reply handler first closes the loading dialog that was opened under its own tag.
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

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.ctblogin.CtripBLoginActivity;
import ctrip.android.ctblogin.R;
import ctrip.android.ctblogin.interfaces.CountryCodeSelCallBack;
import ctrip.android.ctblogin.manager.FragmentPreManager;
import ctrip.android.ctblogin.widget.LoadingProgressDialogFragment;
import ctrip.android.ctbloginlib.BLoginEvents;
import ctrip.android.ctbloginlib.manager.CtripBLoginHttpManager;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.ctbloginlib.network.GetCountryCode;
import ctrip.android.ctbloginlib.network.ResultModel;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CtripBLoginBindMobileFragment extends CtripBLoginBaseFragment {

    private RelativeLayout rlMobile;
    private RelativeLayout rlCountryCode;
    private TextView tvCountryCodeName;
    private EditText etBLoginMobile;
    private RelativeLayout rlBVerificationCode;
    private TextView tvBVerificationCode;
    private EditText etBVerificationCode;

    /**
     * Area code used by both send and check; initView defaults it to 86 and the picker callback
     * replaces it, and a code of 0 is rejected as "no area chosen".
     */
    private GetCountryCode.CountryCodeInfoModel selectCountry;
    /**
     * Created in initView, started only after a successful send-code reply, and cancelled in
     * onDestroyView.
     */
    private TimeCount time;

    @Override
    protected void initHeadView() {
        tvBLoginBackL.setVisibility(View.VISIBLE);
    }

    public static CtripBLoginBindMobileFragment getNewInstance(Bundle bundle) {
        CtripBLoginBindMobileFragment fragment = new CtripBLoginBindMobileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onClickLoginLeft() {
        // The left link under the button switches to email binding for the same login.
        jumpEmailBindFragment();
    }

    private void jumpEmailBindFragment() {
        Bundle bundle = new Bundle();
        // The account name and login result are passed on so the email screen can finish this same
        // login.
        bundle.putString("accountName", loginAccount);
        bundle.putSerializable("loginResult", loginResult);
        Fragment fragment = CtripBLoginBindEmailFragment.getNewInstance(bundle);
        if (fragment != null) {
            CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, fragment.getTag());
        }
    }

    /**
     * Checks run in a fixed order and each failure shows one toast and stops, so with both fields
     * empty the combined message appears instead of the single ones.
     */
    @Override
    protected void onClickLogin() {
        String mobileStr = etBLoginMobile.getText().toString();
        String codeStr = etBVerificationCode.getText().toString();
        // Relies on initView having run, since that is where selectCountry is first given a value.
        int code = selectCountry.code;
        if (code == 0) {
            CommonUtil.showToast("请选择区号");
            return;
        }
        if ((StringUtil.emptyOrNull(mobileStr)) && (StringUtil.emptyOrNull(codeStr))) {
            CommonUtil.showToast("请输入手机号和验证码");
            return;
        }
        if (StringUtil.emptyOrNull(mobileStr)) {
            CommonUtil.showToast("请输入手机号");
            return;
        }
        if (StringUtil.emptyOrNull(codeStr)) {
            CommonUtil.showToast("请输入验证码");
            return;
        }
        // Only checks that the code is numeric: a zero result from isNumString is treated as
        // non-numeric, and the length is not checked.
        if (StringUtil.isNumString(codeStr) == 0) {
            CommonUtil.showToast("请输入正确的验证码");
            return;
        }

        if ((CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading())) {
            // This tag must match the one removed in the CheckPhoneCodeEvent handler, or the
            // dialog would stay open.
            LoadingProgressDialogFragment.showLoading(getFragmentManager(), "TAG_DIALOG_LOADING_CHECKPHONECODE", "");
        }
        // The area code goes as text, so 86 becomes "86"; the reply comes back as
        // CheckPhoneCodeEvent.
        CtripBLoginHttpManager.getInstance().checkPhoneCode("", code + "", mobileStr, codeStr, "S200091");
    }

    @Override
    protected void initTitleView() {
        rlBLoginTitle.setVisibility(View.VISIBLE);
        tvBLoginTitle.setText("验证手机号");
        tvBLoginSubTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initBelowLoginView() {
        tvBLoginLeft.setVisibility(View.VISIBLE);
        tvBLoginRight.setVisibility(View.GONE);
        tvBLoginMiddle.setVisibility(View.GONE);

        tvBLoginLeft.setText("切换至邮箱绑定");
    }

    @Override
    protected void initFootView() {
        rlBLoginFoot.setVisibility(View.VISIBLE);
        rlNeedSourceAccountCheck.setVisibility(View.GONE);
    }

    @Override
    protected void initLoginBtnView() {
        bBLoginBtn.setVisibility(View.VISIBLE);
        bBLoginBtn.setText("完成");
    }

    @Override
    protected void initEditView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: PageCode is set first, then the view fields are bound, and only then does
        // initView attach listeners to them.
        View view = inflater.inflate(getLayout(), null);
        initPage();
        initViewID(view);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so its ticks no longer write to a label whose view is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account and serialized login result are kept for completeLogin and for the switch to
        // email binding.
        if (getArguments() != null) {
            loginAccount = getArguments().getString("accountName");
            loginResult = (ResultModel) getArguments().getSerializable("loginResult");
        }
    }

    @Override
    protected void initPage() {
        PageCode = "best_bind_mobile";
    }

    @Override
    protected void initViewID(View view) {
        super.initViewID(view);
        rlMobile = (RelativeLayout) $(view, R.id.rlMobile);
        rlCountryCode = (RelativeLayout) $(view, R.id.rlCountryCode);
        tvCountryCodeName = (TextView) $(view, R.id.tvCountryCodeName);
        etBLoginMobile = (EditText) $(view, R.id.etBLoginMobile);
        rlBVerificationCode = (RelativeLayout) $(view, R.id.rlBVerificationCode);
        tvBVerificationCode = (TextView) $(view, R.id.tvBVerificationCode);
        etBVerificationCode = (EditText) $(view, R.id.etBVerificationCode);
    }

    @Override
    protected void initView() {
        super.initView();
        setOnClickListener(rlCountryCode);
        setOnClickListener(tvBVerificationCode);
        // The default is set only when there is no choice yet, so a rebuilt view on the same
        // instance keeps the country picked before.
        if (selectCountry == null) {
            selectCountry = new GetCountryCode.CountryCodeInfoModel();
            selectCountry.cn = "中国大陆";
            selectCountry.code = 86;
        }
        // Sixty seconds in total, ticking once per second; it only starts when the send-code reply
        // succeeds.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected int getLayout() {
        return R.layout.best_login_for_mobile_bind_layout;
    }

    /**
     * Drives the resend label: it is disabled and grey while counting, then re-enabled in blue
     * when the time runs out.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tvBVerificationCode.setEnabled(true);
            tvBVerificationCode.setText("重发验证码");
            tvBVerificationCode.setTextColor(Color.parseColor("#0086F6"));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division shows whole seconds, e.g. 59,400 ms left shows "59".
            tvBVerificationCode.setText(millisUntilFinished / 1000 + "");
            tvBVerificationCode.setTextColor(Color.parseColor("#cccccc"));// 正在计时中
                                                                          // 按钮变成浅灰色
            tvBVerificationCode.setEnabled(false);
        }
    }

    /**
     * Opens an untagged loading dialog, sets device info on the SMS slide-check API taken from the
     * host activity, and only if that API reports a device config sends the check; a passed check
     * triggers sendBindPhoneCode.
     */
    private void slideCheckAndLogin(final String code, final String mobileStr) {

        LoadingProgressDialogFragment loadingFragment = null;
        if ((CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading())) {
            loadingFragment = LoadingProgressDialogFragment.showLoading(
                    getFragmentManager(), "", "");
        }
        // The cast needs the host activity to be CtripBLoginActivity.
        ISlideCheckAPI iSlideAPI = ((CtripBLoginActivity) getActivity())
                .getISlideCheckBySMS();
        CtripBLoginManager.getInstance().setDeviceInfoConfig(iSlideAPI);
        if (iSlideAPI.isSetDeviceConfig()) {
            iSlideAPI.sendRequest(new SlideUtil.CheckLoginListener() {
                @Override
                public void onCancel() {

                }
                @Override
                public void onFail(String code) {
                    CommonUtil.showToast(code);
                }

                @Override
                public void onSuccess(String token, String areaCode) {
                    // Uses its own tag so the SMSendDynLoginPhoneCodeEvent handler can close it.
                    if ((CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading())) {
                        LoadingProgressDialogFragment.showLoading(
                                getFragmentManager(), "TAG_DIALOG_LOADING_SMMOBILELOGIN", "");
                    }

                    // This code is the outer area-code parameter, e.g. "86".
                    CtripBLoginHttpManager.getInstance().sendBindPhoneCode(token, code, mobileStr);

                }
            }, loadingFragment, Env.isTestEnv());
        } else if (loadingFragment != null) {
            // With no device config no request is sent, so the dialog opened above is closed here.
            loadingFragment.dismiss();
        }
    }

    /**
     * Reached from the code label: checks the number, then the area code, and then starts the
     * slide check.
     */
    protected void doSendMobile() {
        String mobileStr = etBLoginMobile.getText().toString();
        if (StringUtil.emptyOrNull(mobileStr)) {
            CommonUtil.showToast("请输入手机号");
            return;
        }
        // The number must be numeric and 6 to 15 characters long, so "123456" passes and "12345"
        // or a 16-digit string is rejected.
        if ((StringUtil.isNumString(mobileStr)==0) || (mobileStr.length() < 6) || (mobileStr.length() > 15)) {
            CommonUtil.showToast("请输入正确的手机号");
            return;
        }
        int code = selectCountry.code;
        if (code == 0) {
            CommonUtil.showToast("请选择区号");
            return;
        }
        slideCheckAndLogin(code + "", mobileStr);
    }

    /**
     * Reply to the send-code request made after the slide check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BLoginEvents.SMSendDynLoginPhoneCodeEvent event) {
        // The dialog is removed before the outcome is checked, so it closes on every path.
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), "TAG_DIALOG_LOADING_SMMOBILELOGIN");
        if (event.success) {
            ResultModel result = event.result;
            if (result != null) {
                if (result.returnCode == 0) {
                    // Only a returnCode of 0 starts the countdown; any other code shows the server
                    // message and leaves the label active.
                    time.start();
                } else {
                    CommonUtil.showToast(result.message);
                }
            } else {
                CommonUtil.showToast("请求失败");
            }
        } else {
            CommonUtil.showToast("网络异常");
        }
    }

    /**
     * Reply to the code check: its token is the input for the mobile change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BLoginEvents.CheckPhoneCodeEvent event) {
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), "TAG_DIALOG_LOADING_CHECKPHONECODE");
        if (event.success) {
            if (event.result != null) {
                // A success with an empty token is treated as a rejection and shows the server
                // message.
                if (StringUtil.emptyOrNull(event.result.token)) {
                    CommonUtil.showToast(event.result.message);
                } else {
                    if ((CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading())) {
                        LoadingProgressDialogFragment.showLoading(getFragmentManager(), "TAG_DIALOG_LOADING_SMCHANGEMOBILE", "");
                    }
                    // Its outcome arrives as SMChangeMobielEvent.
                    CtripBLoginHttpManager.getInstance().sMChangeMobile(event.result.token, "1");
                }
            } else {
                CommonUtil.showToast("请求失败");
            }
        } else {
            CommonUtil.showToast("网络异常");
        }
    }

    /**
     * Last step of the chain; on success it hands the saved login result to completeLogin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BLoginEvents.SMChangeMobielEvent event) {
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), "TAG_DIALOG_LOADING_SMCHANGEMOBILE");
        if (event.success) {
            ResultModel result = event.result;
            if (result != null) {
                if (result.returnCode == 0) {
                    completeLogin(loginResult);
                } else {
                    CommonUtil.showToast(result.message);
                }
            } else {
                CommonUtil.showToast("请求失败");
            }
        } else {
            CommonUtil.showToast("网络异常");
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the two views registered in initView
        // are handled below.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rlCountryCode) {
            // A copy of the current choice, marked with open = 1, is passed to the picker so the
            // stored selection changes only through the callback.
            GetCountryCode.CountryCodeInfoModel countryCodeInfoModel = new GetCountryCode.CountryCodeInfoModel();
            countryCodeInfoModel.cn = selectCountry.cn;
            countryCodeInfoModel.code = selectCountry.code;
            countryCodeInfoModel.open = 1;

            FragmentPreManager.INSTANCE.selectCountryCode(getActivity(), countryCodeInfoModel, new CountryCodeSelCallBack() {
                @Override
                public void onItemClick(GetCountryCode.CountryCodeInfoModel model) {
                    // The picked model replaces the selection, and the label shows its code with a
                    // plus sign, e.g. "+852".
                    selectCountry = model;
                    tvCountryCodeName.setText("+" + model.code);
                }
            });
        } else if (id == R.id.tvBVerificationCode) {
            doSendMobile();
        }
    }
}
