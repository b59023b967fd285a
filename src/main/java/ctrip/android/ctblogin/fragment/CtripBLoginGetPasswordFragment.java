/*
 * Looks up the account whose password is to be reset, then opens the new-password screen. It has
 * two modes, chosen by the "isFirstLogin" argument: a first-login mode that sets a new password
 * with the account filled in and locked, and an ordinary find-password mode. The next button needs
 * a non-empty account and runs a reset-password slide check. The account lookup request depends on
 * the form of the account, and its reply event opens CtripBLoginNewPasswordFragment. The fragment
 * listens on the event bus only while it is visible.
 */
package ctrip.android.ctblogin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.ctblogin.CtripBLoginActivity;
import ctrip.android.ctblogin.R;
import ctrip.android.ctblogin.widget.LoadingProgressDialogFragment;
import ctrip.android.ctbloginlib.BLoginEvents;
import ctrip.android.ctbloginlib.manager.CtripBLoginHttpManager;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.ctbloginlib.network.ResultModel;
import ctrip.android.ctbloginlib.utils.LoginUtil;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CtripBLoginGetPasswordFragment extends CtripBLoginBaseFragment
        implements View.OnClickListener {

    @Override
    protected void initHeadView() {
        tvBLoginBackL.setVisibility(View.VISIBLE);
        // Back clicks come to onClick, which only delegates to the base class.
        tvBLoginBackL.setOnClickListener(this);
    }

    /**
     * Read from the arguments in onCreate, which runs before onCreateView, so it is set before the
     * title and account field are set up.
     */
    private boolean isFirstLogin;

    public static CtripBLoginGetPasswordFragment getNewInstance(Bundle bundle) {
        CtripBLoginGetPasswordFragment fragment = new CtripBLoginGetPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initBelowLoginView() {

    }

    @Override
    protected void initFootView() {
        rlBLoginFoot.setVisibility(View.VISIBLE);
        rlNeedSourceAccountCheck.setVisibility(View.GONE);
    }

    @Override
    protected void initTitleView() {
        rlBLoginTitle.setVisibility(View.VISIBLE);
        // First login shows a title and an explanatory subtitle; otherwise the subtitle is cleared
        // and hidden.
        if (isFirstLogin) {
            tvBLoginSubTitle.setVisibility(View.VISIBLE);
            tvBLoginTitle.setText("设定登录密码");
            tvBLoginSubTitle.setText("首次登录，为了您的账号安全，请重新设定登录密码");
        } else {
            tvBLoginTitle.setText("找回密码");
            tvBLoginSubTitle.setText("");
            tvBLoginSubTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initLoginBtnView() {
        bBLoginBtn.setVisibility(View.VISIBLE);
        bBLoginBtn.setText("下一步");
    }

    @Override
    protected void initEditView() {
        rlBLoginAccount.setVisibility(View.VISIBLE);
        ivBLoginAccountBtn.setVisibility(View.GONE);
        // The account is filled in and locked only in first-login mode with a known account;
        // otherwise the field stays editable and starts empty.
        if (isFirstLogin && !StringUtil.emptyOrNull(loginAccount)) {
            etBLoginAccount.setText(loginAccount);
            etBLoginAccount.setEnabled(false);
        } else {
            etBLoginAccount.setEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Same order as the other login screens: page code, view binding, then view setup.
        View view = inflater.inflate(getLayout(), null);
        initPage();
        initViewID(view);
        initView();
        return view;
    }

    @Override
    protected void initPage() {
        PageCode = "best_login_get_password";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The flag defaults to false, which means find-password mode, when the argument is
            // absent.
            isFirstLogin = getArguments().getBoolean("isFirstLogin", false);
            loginAccount = getArguments().getString("accountName");
        }
    }

    @Override
    protected void initViewID(View view) {
        super.initViewID(view);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected int getLayout() {
        return R.layout.best_login_for_get_password_layout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Opens an untagged loading dialog, sets device info on the reset-password slide-check API,
     * and only if a device config exists sends the check; on success it chooses a lookup by the
     * form of the account.
     */
    private void slideCheckAndReset(final String account) {

        LoadingProgressDialogFragment loadingFragment = null;
        if ((CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading())) {
            loadingFragment = LoadingProgressDialogFragment.showLoading(
                    getFragmentManager(), "", "");
        }
        ISlideCheckAPI iSlideAPI = ((CtripBLoginActivity) getActivity())
                .getISlideCheckByResetPWD();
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

                // The passed check opens a dialog tagged so the SMGetAccountInfoEvent handler can
                // close it.
                @Override
                public void onSuccess(String token, String type) {
                    if ((CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading())) {
                        LoadingProgressDialogFragment.showLoading(
                                getFragmentManager(), "TAG_DIALOG_LOADING_SMGETACCOUNTINFO", "");
                    }

                    // A numeric account such as "123456" is looked up as a mobile with area code
                    // "86"; an account accepted by isValidEMail uses type 2, and anything else
                    // uses type 4.
                    if (StringUtil.isNumString(account) == 1) {
                        CtripBLoginHttpManager.getInstance().sendSMGetAccountInfoByMobile(token, "86", account);
                    } else if (LoginUtil.isValidEMail(account) == 1) {
                        CtripBLoginHttpManager.getInstance().sendSMGetAccountInfo("bbz_supplyrepw_m_pic", token, 2, account);
                    } else {
                        CtripBLoginHttpManager.getInstance().sendSMGetAccountInfo("bbz_supplyrepw_m_pic", token, 4, account);
                    }
                }
            }, loadingFragment, Env.isTestEnv());
        } else if (loadingFragment != null) {
            // With no device config no request is sent, so the dialog opened above is closed here.
            loadingFragment.dismiss();
        }
    }

    /**
     * The next button: an empty account stops with a toast, and any other text goes to the slide
     * check unchanged.
     */
    @Override
    protected void onClickLogin() {
        String accountStr = etBLoginAccount.getText().toString();
        if (StringUtil.emptyOrNull(accountStr)) {
            CommonUtil.showToast("请输入用户名");
            return;
        }
        slideCheckAndReset(accountStr);
    }

    /**
     * Reply to the account lookup: the dialog is closed first, and a returnCode of 0 opens the
     * new-password screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BLoginEvents.SMGetAccountInfoEvent event) {
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), "TAG_DIALOG_LOADING_SMGETACCOUNTINFO");
        if (event.success) {
            ResultModel result = event.result;
            if (result.returnCode == 0) {
                Bundle bundle = new Bundle();
                // The account name comes from the server result, not from the text typed in, and
                // the mode flag is passed on.
                bundle.putString("accountName", event.result.accountName);
                bundle.putBoolean("isFirstLogin", isFirstLogin);
                // The security phone list is added only when it is present and non-empty, so
                // otherwise the next screen gets no such key.
                if (event.result.securityPhones != null && event.result.securityPhones.size() > 0) {
                    bundle.putSerializable("securityPhoneList", event.result.securityPhones);
                }
                Fragment fragment = CtripBLoginNewPasswordFragment.getNewInstance(bundle);
                if (fragment != null) {
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, fragment.getTag());
                }
            } else {
                CommonUtil.showToast(result.message);
            }
        } else {
            CommonUtil.showToast("请求异常");
        }
    }

    /**
     * Leaves the event bus while hidden and joins it again when shown, so lookup replies are
     * handled here only while this screen is visible.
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

}
