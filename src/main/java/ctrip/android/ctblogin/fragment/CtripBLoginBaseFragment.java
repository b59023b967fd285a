/*
 * Drives an account-and-password login screen and is the base for the other login fragments, which
 * override its init hooks and click handlers. onCreateView inflates getLayout(), lets initPage set
 * PageCode, binds views in initViewID and then configures them through initView's chain of init
 * methods. A login tap checks the protocol checkbox, validates both inputs, runs the slide check
 * and sends the request. The reply comes back as an SMLoginEvent on the event bus, which the
 * fragment listens to only while resumed (and, for most subclasses, while shown). On success the
 * tickets and IDs go into the login manager and into cookies before the host activity is told the
 * user logged in.
 */
package ctrip.android.ctblogin.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.common.manager.CtripCookieManager;
import ctrip.android.ctblogin.CtripBLoginActivity;
import ctrip.android.ctblogin.R;
import ctrip.android.ctblogin.interfaces.CtripBLoginInterface;
import ctrip.android.ctblogin.widget.LoadingProgressDialogFragment;
import ctrip.android.ctblogin.widget.LoginPrivacyPolicyDialogFragment;
import ctrip.android.ctbloginlib.BLoginEvents;
import ctrip.android.ctbloginlib.cache.BLoginSessionCache;
import ctrip.android.ctbloginlib.manager.CtripBLoginHttpManager;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.ctbloginlib.network.ResultModel;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles every click of its own views and of the privacy dialog, because
 * showWithoutPermissionDialog passes this fragment as the dialog's listener.
 */
public class CtripBLoginBaseFragment extends Fragment implements View.OnClickListener {

    protected TextView tvBLoginBackL;

    protected RelativeLayout rlBLoginTitle;

    protected TextView tvBLoginTitle;
    protected TextView tvBLoginSubTitle;

    protected RelativeLayout rlBLoginAccount;

    protected EditText etBLoginAccount;
    protected ImageView ivBLoginAccountBtn;

    protected RelativeLayout rlBLoginPassword;

    protected EditText etBLoginPassword;
    protected ImageView ivBLoginCipherBtn;

    protected Button bBLoginBtn;

    protected TextView tvBLoginMiddle;
    protected TextView tvBLoginLeft;
    protected TextView tvBLoginRight;

    protected RelativeLayout rlBLoginFoot;

    protected RelativeLayout rlNeedSourceAccountCheck;

    protected TextView tvNeedSourceAccountCheck;

    protected TextView tvServiceProtocol;
    protected TextView tvServicePolicy;
    protected ImageView ivSelectIcon;


    //是否选中协议
    private boolean isSelectedProtocol;

    /**
     * Set by showWithoutPermissionDialog and null until the dialog is first shown, so the
     * dialog-button branches check it before dismissing.
     */
    public LoginPrivacyPolicyDialogFragment privacyPolicyDialog;

    /**
     * Tracks password visibility for the eye toggle; only openEyes and closeEyes change it.
     */
    protected boolean bIsShowPsword;
    /**
     * Mirrors the source-account checkbox; every change also goes to the login model and to the
     * manager's last-need-source flag.
     */
    protected boolean bIsCheckedSourceAccount;
    /**
     * Filled from the account field in preLogin and handed to the follow-up screens; null before
     * the first login attempt.
     */
    protected String loginAccount;
    /**
     * Kept only for a 501 reply so jumpMobileBindFragment can pass it on.
     */
    protected ResultModel loginResult;

    /**
     * Fragment tags for loading dialogs; a dialog shown under one of these tags is closed by
     * removing the fragment with the same tag, as onEvent does for the login tag.
     */
    protected final String TAG_DIALOG_LOADING_SMLOGIN = "TAG_DIALOG_LOADING_SMLOGIN";
    protected final String TAG_DIALOG_LOADING_SMGETACCOUNTINFO = "TAG_DIALOG_LOADING_SMGETACCOUNTINFO";
    protected final String TAG_DIALOG_LOADING_SENDMESSAGEBYPHONE = "TAG_DIALOG_LOADING_SENDMESSAGEBYPHONE";

    protected final String TAG_DIALOG_LOADING_VALIDATEMOBILEPHONE = "TAG_DIALOG_LOADING_VALIDATEMOBILEPHONE";

    protected final String TAG_DIALOG_LOADING_SMRESETPASSWORD = "TAG_DIALOG_LOADING_VALIDATEMOBILEPHONE";

    protected final String TAG_DIALOG_LOADING_SMMOBILELOGIN = "TAG_DIALOG_LOADING_SMMOBILELOGIN";


    protected final String TAG_DIALOG_LOADING_CHECKPHONECODE = "TAG_DIALOG_LOADING_CHECKPHONECODE";


    protected final String TAG_DIALOG_LOADING_SMTOKENLOGIN = "TAG_DIALOG_LOADING_SMTOKENLOGIN";


    protected final String TAG_DIALOG_LOADING_SMCHANGEMOBILE = "TAG_DIALOG_LOADING_SMCHANGEMOBILE";

    protected final String TAG_DIALOG_LOADING_SMSENDEMAIL = "TAG_DIALOG_LOADING_SMSENDEMAIL";


    protected final String TAG_DIALOG_LOADING_CHECKEMAILCODE = "TAG_DIALOG_LOADING_CHECKEMAILCODE";

    protected final String TAG_DIALOG_LOADING_SMCHANGEEMAIL = "TAG_DIALOG_LOADING_SMCHANGEEMAIL";

    /**
     * Page identifier, empty until initPage runs from onCreateView; subclasses set their own value
     * there.
     */
    protected String PageCode = "";

    /**
     * Subclasses return another layout here; it must still contain the views used without a null
     * check, such as the back link, the protocol links and the protocol icon.
     */
    protected int getLayout() {
        return R.layout.best_login_for_base_layout;
    }

    /**
     * Creates the base screen with the given arguments; the jump methods use the subclasses' own
     * factories in the same way.
     */
    public static CtripBLoginBaseFragment getNewInstance(Bundle bundle) {
        CtripBLoginBaseFragment fragment = new CtripBLoginBaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are not resolved against
        // the container.
        View layoutView = inflater.inflate(getLayout(), null);

        // Order matters: initViewID must run before initView, which calls methods on the bound
        // views.
        initPage();

        initViewID(layoutView);

        initView();

        return layoutView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // These five subclasses keep their bus registration unchanged when hidden or shown; all
        // others drop it while hidden and take it again when shown, so a hidden screen under
        // another one does not handle login replies.
        if (this instanceof CtripBLoginGetPasswordFragment) {
            return;
        }

        if (this instanceof CtripBLoginNewPasswordFragment) {
            return;
        }

        if (this instanceof CtripBLoginMobileFragment) {
            return;
        }

        if (this instanceof CtripBLoginBindEmailFragment) {
            return;
        }

        if (this instanceof CtripBLoginBindMobileFragment) {
            return;
        }
        if(hidden){
            CtripEventBus.unregister(this);
        }else{
            CtripEventBus.register(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered while resumed and unregistered again in onPause.
        CtripEventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        CtripEventBus.unregister(this);
    }

    /**
     * Delivered on the main thread, so it may touch views and fragments directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BLoginEvents.SMLoginEvent event) {

        // The loading dialog is removed first, so it closes on every outcome, failures included.
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), TAG_DIALOG_LOADING_SMLOGIN);

        if (!event.success) {
            CommonUtil.showToast("请求异常");
            return;
        }

        ResultModel result = event.result;

        if (result == null) {
            CommonUtil.showToast("请求失败");
            return;
        }
        // Return-code routing: 0 completes the login, 401 opens the get-password screen with
        // isFirstLogin true and the typed account, 501 keeps the result and its bticket and opens
        // the mobile bind screen, and any other code shows the server's message.
        int returnCode = result.returnCode;
        if (returnCode == 0) {
            completeLogin(result);
        } else if (returnCode == 401) {
            jumpGetPwdFragment(true);
        } else if (returnCode == 501) {
            this.loginResult = result;
            // A null bticket is stored as an empty string.
            CtripBLoginManager.getInstance().updateLoginBTicket((event.result.bticket == null) ? "" : event.result.bticket);
            jumpMobileBindFragment();
        } else {
            CommonUtil.showToast(result.message);
        }

    }

    /**
     * Saving comes before the callback, so the session and cookies are already written when the
     * host activity's onUserLogin runs.
     */
    protected void completeLogin(ResultModel result) {

        saveLoginStatus(result);

        loginCallback();

    }

    protected void saveLoginStatus(ResultModel resultModel) {

        // A missing result, buid or bticket counts as a logout: status becomes logged out, both
        // ticket cookies are emptied on the login cookie domain, cookies are synced and the
        // tracking UID is cleared.
        if (resultModel == null || StringUtil.emptyOrNull(resultModel.buid)
                || StringUtil.emptyOrNull(resultModel.bticket)) {

            CtripBLoginManager.getInstance().updateLoginStatus(BLoginSessionCache.LoginStatusEnum.STATUS_LOGOUT);
            CtripCookieManager.instance().setCookie(CtripLoginManager.getCookieDomain(), "bticket=;Domain=" + CtripLoginManager.getCookieDomain() + ";Path = /");
            CtripCookieManager.instance().setCookie(CtripLoginManager.getCookieDomain(), "cticket=;Domain=" + CtripLoginManager.getCookieDomain() + ";Path = /");
            CtripCookieManager.instance().syncCookie();
            // Errors while setting tracking variables are caught and ignored, so the logout path
            // still returns normally.
            try {
                HashMap<String, Object> uidMap = new HashMap<>();
                uidMap.put("UID", "");
                UBTMobileAgent.getInstance().setGlobalVars(uidMap);
            } catch (Exception e) {
            }
            return;
        }

        // Each value is stored as an empty string when null; cticket and cuid are not checked
        // before this point.
        CtripBLoginManager.getInstance().updateLoginBTicket((resultModel.bticket == null) ? "" : resultModel.bticket);
        CtripBLoginManager.getInstance().updateLoginBUID((resultModel.buid == null) ? "" : resultModel.buid);
        CtripBLoginManager.getInstance().updateLoginCTicket((resultModel.cticket == null) ? "" : resultModel.cticket);
        CtripBLoginManager.getInstance().updateLoginCUID((resultModel.cuid == null) ? "" : resultModel.cuid);

        CtripBLoginManager.getInstance().updateLoginStatus(BLoginSessionCache.LoginStatusEnum.STATUS_LOGIN);

        // Production writes both ticket cookies to two domains and any other environment to four
        // test domains; each domain gets one cticket and one bticket cookie.
        if (Env.isProductEnv()) {
            CtripCookieManager.instance().setCookie(".portal-a.example", "cticket=" + resultModel.cticket + ";Domain=.portal-a.example;Path = /");
            CtripCookieManager.instance().setCookie(".portal-a.example", "bticket=" + resultModel.bticket + ";Domain=.portal-a.example;Path = /");

            CtripCookieManager.instance().setCookie(".portal-b.example", "cticket=" + resultModel.cticket + ";Domain=.portal-b.example;Path = /");
            CtripCookieManager.instance().setCookie(".portal-b.example", "bticket=" + resultModel.bticket + ";Domain=.portal-b.example;Path = /");
        } else {
            CtripCookieManager.instance().setCookie(".corp-test.example", "cticket=" + resultModel.cticket + ";Domain=.corp-test.example;Path = /");
            CtripCookieManager.instance().setCookie(".corp-test.example", "bticket=" + resultModel.bticket + ";Domain=.corp-test.example;Path = /");

            CtripCookieManager.instance().setCookie(".qa-test.example", "cticket=" + resultModel.cticket + ";Domain=.qa-test.example;Path = /");
            CtripCookieManager.instance().setCookie(".qa-test.example", "bticket=" + resultModel.bticket + ";Domain=.qa-test.example;Path = /");

            CtripCookieManager.instance().setCookie(".partner-test.example", "cticket=" + resultModel.cticket + ";Domain=.partner-test.example;Path = /");
            CtripCookieManager.instance().setCookie(".partner-test.example", "bticket=" + resultModel.bticket + ";Domain=.partner-test.example;Path = /");

            CtripCookieManager.instance().setCookie(".short-test.example", "cticket=" + resultModel.cticket + ";Domain=.short-test.example;Path = /");
            CtripCookieManager.instance().setCookie(".short-test.example", "bticket=" + resultModel.bticket + ";Domain=.short-test.example;Path = /");
        }
        // Called once after all writes, before the tracking update and before completeLogin
        // reports the login.
        CtripCookieManager.instance().syncCookie();

        try {
            HashMap<String, Object> uidMap = new HashMap<>();
            // Tracking events after this carry the buid as UID, and the dev trace records both IDs
            // once the cookies are synced.
            uidMap.put("UID", resultModel.buid);
            UBTMobileAgent.getInstance().setGlobalVars(uidMap);


            HashMap traceMap = new HashMap<>();
            traceMap.put("buid", resultModel.buid);
            traceMap.put("cuid", resultModel.cuid);
            UBTLogUtil.logDevTrace("tds_app_syncCookie_finish", traceMap);
        } catch (Exception e) {
        }

    }

    /**
     * Only a host activity implementing CtripBLoginInterface is notified; other hosts get no
     * callback.
     */
    protected void loginCallback() {
        if (getActivity() != null && getActivity() instanceof CtripBLoginInterface) {
            CtripBLoginInterface ctripBLoginInterface = (CtripBLoginInterface) getActivity();
            if (ctripBLoginInterface != null) {
                ctripBLoginInterface.onUserLogin(true);
            }
        }
    }

    protected void initPage() {
        PageCode = "best_login_base";
    }

    /**
     * Binds every view the base layout offers; a view missing from a subclass layout stays null,
     * which setOnClickListener tolerates but the direct calls in the init methods do not.
     */
    protected void initViewID(View rootView) {

        tvBLoginBackL = (TextView) $(rootView, R.id.tvBLoginBackL);

        rlBLoginTitle = (RelativeLayout) $(rootView, R.id.rlBLoginTitle);
        tvBLoginTitle = (TextView) $(rootView, R.id.tvBLoginTitle);
        tvBLoginSubTitle = (TextView) $(rootView, R.id.tvBLoginSubTitle);

        rlBLoginAccount = (RelativeLayout) $(rootView, R.id.rlBLoginAccount);
        etBLoginAccount = (EditText) $(rootView, R.id.etBLoginAccount);
        ivBLoginAccountBtn = (ImageView) $(rootView, R.id.ivBLoginAccountBtn);

        rlBLoginPassword = (RelativeLayout) $(rootView, R.id.rlBLoginPassword);
        etBLoginPassword = (EditText) $(rootView, R.id.etBLoginPassword);
        ivBLoginCipherBtn = (ImageView) $(rootView, R.id.ivBLoginCipherBtn);

        bBLoginBtn = (Button) $(rootView, R.id.bBLoginBtn);

        tvBLoginMiddle = (TextView) $(rootView, R.id.tvBLoginMiddle);
        tvBLoginLeft = (TextView) $(rootView, R.id.tvBLoginLeft);
        tvBLoginRight = (TextView) $(rootView, R.id.tvBLoginRight);

        rlBLoginFoot = (RelativeLayout) $(rootView, R.id.rlBLoginFoot);

        rlNeedSourceAccountCheck = (RelativeLayout) $(rootView, R.id.rlNeedSourceAccountCheck);

        tvNeedSourceAccountCheck = (TextView) $(rootView, R.id.tvNeedSourceAccountCheck);

        ivSelectIcon=$(rootView,R.id.ivSelectIcon);

        tvServiceProtocol = (TextView) $(rootView, R.id.tvServiceProtocol);
        tvServicePolicy = (TextView) $(rootView, R.id.tvServicePolicy);
    }

    protected void initView() {

        // Null-safe wiring, so subclass layouts may leave these views out.
        setOnClickListener(tvBLoginBackL);

        setOnClickListener(ivBLoginCipherBtn);
        setOnClickListener(ivBLoginAccountBtn);

        setOnClickListener(tvBLoginLeft);
        setOnClickListener(tvBLoginRight);

        setOnClickListener(bBLoginBtn);

        setOnClickListener(rlNeedSourceAccountCheck);

        setOnClickListener(tvServiceProtocol);
        setOnClickListener(tvServicePolicy);

        setOnClickListener(ivSelectIcon);

        // The hooks run in this order and are where subclasses show, hide or relabel parts of the
        // shared layout.
        initHeadView();

        initTitleView();

        initEditView();

        initLoginBtnView();

        initBelowLoginView();

        initFootView();

        tvServiceProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvServicePolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Every new view starts with the protocol unchecked, so the first login tap shows the
        // privacy dialog.
        unselectedProtocol();
    }

    protected void initHeadView() {
        // The back link is hidden on this base screen but still wired.
        tvBLoginBackL.setVisibility(View.GONE);
        tvBLoginBackL.setOnClickListener(this);
    }

    protected void initTitleView() {
        rlBLoginTitle.setVisibility(View.VISIBLE);
        tvBLoginTitle.setText("账号密码登录");
        tvBLoginSubTitle.setVisibility(View.GONE);
    }

    protected void initEditView() {
        rlBLoginAccount.setVisibility(View.VISIBLE);
        rlBLoginPassword.setVisibility(View.VISIBLE);

        ivBLoginAccountBtn.setVisibility(View.GONE);
        // The password starts masked.
        closeEyes();
    }

    protected void initLoginBtnView() {
        bBLoginBtn.setVisibility(View.VISIBLE);
        rlBLoginFoot.setVisibility(View.VISIBLE);
        bBLoginBtn.setText("登录");
    }

    protected void initBelowLoginView() {

        // The base screen shows only the right link, which opens password recovery; the left link
        // gets its text but stays hidden.
        tvBLoginLeft.setVisibility(View.GONE);
        tvBLoginRight.setVisibility(View.VISIBLE);
        tvBLoginMiddle.setVisibility(View.GONE);

        tvBLoginLeft.setText("手机动态密码登录");
        tvBLoginRight.setText("忘记密码");

    }

    protected void initFootView() {
        rlBLoginFoot.setVisibility(View.VISIBLE);

        // Runs only when the manager's last-need-source flag is set. The model's default state
        // then decides the checkbox, and the result is written back to both; for example, flag
        // true with default state false leaves the box unchecked and turns the flag false, so the
        // next screen skips this block.
        if (CtripBLoginManager.getInstance().getLastNeedSourceAccount()) {
            if (CtripBLoginManager.getInstance().getCtripBLoginModel().isSourceDefaultState()) {
                tvNeedSourceAccountCheck.setBackgroundResource(R.drawable.best_login_need_source_checked_shape);
                bIsCheckedSourceAccount = true;
            } else {
                tvNeedSourceAccountCheck.setBackgroundResource(R.drawable.best_login_need_source_shape);
                bIsCheckedSourceAccount = false;
            }
            rlNeedSourceAccountCheck.setVisibility(View.VISIBLE);
            CtripBLoginManager.getInstance().getCtripBLoginModel().setIsNeedSourceAccount(bIsCheckedSourceAccount);
            CtripBLoginManager.getInstance().setLastNeedSourceAccount(bIsCheckedSourceAccount);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the dialog's ids also arrive here because the privacy dialog uses
        // this fragment as its listener.
        int id = v.getId();

        if (id == R.id.tvBLoginBackL) {
            sendKeyBackEvent();
        } else if (id == R.id.tvBLoginLeft) {
            onClickLoginLeft();
        } else if (id == R.id.tvBLoginRight) {
            onClickLoginRight();
        } else if (id == R.id.bBLoginBtn) {
            onClickLogin();
        } else if (id == R.id.ivBLoginCipherBtn) {
            // Toggle: bIsShowPsword false opens the eyes and shows the password, true masks it
            // again.
            if (!bIsShowPsword) {
                openEyes();
            } else {
                closeEyes();
            }
        } else if (id == R.id.rlNeedSourceAccountCheck) {
            if (!bIsCheckedSourceAccount) {
                checkedSourceAccount(true);
            } else {
                checkedSourceAccount(false);
            }
        } else if (id == R.id.tvServiceProtocol || id == R.id.tvDialogServiceProtocol) {
            // The page link and the dialog link open the same agreement page in an in-app web
            // container, with a separate page in the FAT environment.
            if (Env.isFAT()) {
                Bus.callData(getActivity(), "beston/openH5Container", "https://m.fat.corp-test.example/tangram/MTI2OTE=?ctm_ref=vactang_page_12691&platform=bestone");
            } else {
                Bus.callData(getActivity(), "beston/openH5Container", "https://m.portal-a.example/tangram/MjgyNDE=?ctm_ref=vactang_page_28241&isHideNavBar=YES&platform=bestone");
            }
        } else if (id == R.id.tvServicePolicy || id == R.id.tvDialogServicePolicy) {
            if (Env.isFAT()) {
                Bus.callData(getActivity(), "beston/openH5Container", "https://m.fat.corp-test.example/tangram/MTI2OTI=?ctm_ref=vactang_page_12692&platform=bestone");
            } else {
                Bus.callData(getActivity(), "beston/openH5Container", "https://m.portal-a.example/tangram/MjgyMzk=?ctm_ref=vactang_page_28239&isHideNavBar=YES&platform=bestone");
            }

        } else if (id == R.id.ivSelectIcon) {
            if (isSelectedProtocol) {
                unselectedProtocol();
            } else {
                selectedProtocol();
            }
        } else if (id == R.id.tvDialogLeftBtn) {
            if (privacyPolicyDialog != null) {
                privacyPolicyDialog.dismiss();
            }
        } else if (id == R.id.tvDialogRightBtn) {
            // Accepting in the dialog checks the protocol first, so the following onClickLogin
            // passes its check and goes straight to preLogin; the dialog is dismissed afterwards.
            selectedProtocol();
            //预登录

            onClickLogin();

            if (privacyPolicyDialog != null) {
                privacyPolicyDialog.dismiss();
            }
        }
    }

    protected void onClickLoginLeft() {
        jumpMobileLoginFragment();
    }

    protected void onClickLoginMiddle() {

    }

    protected void onClickLoginRight() {
        jumpGetPwdFragment(false);
    }

    /**
     * 点击登录
     */
    protected void onClickLogin() {
        // Without the protocol checked, the privacy dialog is shown instead, and its accept button
        // resumes the login.
        if (!isSelectedProtocol) {
            showWithoutPermissionDialog();
        } else {
            preLogin();
        }

    }

    protected void preLogin() {

        // Stored in the field so the get-password, mobile-login and bind-mobile screens receive
        // the typed account.
        loginAccount = etBLoginAccount.getText().toString();


        // Checks run in order: empty account, then empty password, each ending with a toast and no
        // request.
        if (StringUtil.emptyOrNull(loginAccount)) {
            CommonUtil.showToast("请输入用户名");
            return;
        }

        if (StringUtil.emptyOrNull(etBLoginPassword.getText().toString())) {
            CommonUtil.showToast("请输入密码");
            return;
        }

        slideCheckAndLogin(loginAccount, etBLoginPassword.getText().toString());
    }

    // Runs the slide captcha check and, on success, sends the login request with its token
    private void slideCheckAndLogin(final String userName, final String password) {

        // Optional first loading dialog, shown with an empty tag and handed to the slide check; it
        // is dismissed here only when the check is not started.
        LoadingProgressDialogFragment progressDialog = null;
        if (CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading()) {
            progressDialog = LoadingProgressDialogFragment.showLoading(getFragmentManager(), "", "");
        }

        final String businessSite;

        // The business site follows the source-account flag: true gives tds_qudao_login_m_pic,
        // false gives tds_login_m_pic; the same site goes to the slide check and to the login
        // request.
        if (CtripBLoginManager.getInstance().getLastNeedSourceAccount()) {
            businessSite = "tds_qudao_login_m_pic";
        } else {
            businessSite = "tds_login_m_pic";
        }

        ISlideCheckAPI ISlideCheck = ((CtripBLoginActivity) getActivity()).getISlideCheckByLogin(businessSite);

        // Device info is configured before isSetDeviceConfig is read.
        CtripBLoginManager.getInstance().setDeviceInfoConfig(ISlideCheck);

        if (ISlideCheck.isSetDeviceConfig()) {

            ISlideCheck.sendRequest(new SlideUtil.CheckLoginListener() {
                @Override
                public void onSuccess(String token, String data) {

                    if (CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading()) {
                        // Shown under TAG_DIALOG_LOADING_SMLOGIN so onEvent can remove it when the
                        // reply arrives.
                        LoadingProgressDialogFragment.showLoading(getFragmentManager(), TAG_DIALOG_LOADING_SMLOGIN, "");
                    }

                    // The reply comes back asynchronously as an SMLoginEvent handled by onEvent.
                    CtripBLoginHttpManager.getInstance().sendSMLogin(businessSite, token, userName, password);
                }

                @Override
                public void onFail(String msg) {

                    // A failed check only shows its message and sends no login request; cancelling
                    // does nothing.
                    CommonUtil.showToast(msg);

                }

                @Override
                public void onCancel() {

                }
            }, progressDialog, Env.isTestEnv());
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void openEyes() {
        ivBLoginCipherBtn.setImageResource(R.drawable.best_login_open_eyes);
        // The visible-password variation shows the text; closeEyes switches back to the masked
        // variation.
        etBLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        bIsShowPsword = true;
    }

    protected void closeEyes() {
        ivBLoginCipherBtn.setImageResource(R.drawable.best_login_close_eyes);
        etBLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        bIsShowPsword = false;
    }

    /**
     * Single place for the checkbox state: the drawable, the field, the login model and the
     * manager flag change together, which also decides the business site used at the next login.
     */
    protected void checkedSourceAccount(boolean isChecked) {
        if (isChecked) {
            tvNeedSourceAccountCheck.setBackgroundResource(R.drawable.best_login_need_source_checked_shape);
            bIsCheckedSourceAccount = true;
        } else {
            tvNeedSourceAccountCheck.setBackgroundResource(R.drawable.best_login_need_source_shape);
            bIsCheckedSourceAccount = false;
        }
        CtripBLoginManager.getInstance().getCtripBLoginModel().setIsNeedSourceAccount(bIsCheckedSourceAccount);
        CtripBLoginManager.getInstance().setLastNeedSourceAccount(bIsCheckedSourceAccount);
    }

    /**
     * Back is handed to the host activity, and only when that activity is a CtripBLoginActivity.
     */
    protected void sendKeyBackEvent() {

        FragmentActivity activity = getActivity();
        if (activity instanceof CtripBLoginActivity) {
            ((CtripBLoginActivity) activity).onBackPressed();
        }
    }

    protected void goBack() {
        FragmentManager fragmentManager = getFragmentManager();
        // Pops one entry and does nothing on an empty back stack.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }

    protected void goBackToTopLogin() {
        FragmentManager fragmentManager = getFragmentManager();
        // The count is read once before popping, and each popBackStack call is queued; with 3
        // entries, 3 pops return to the bottom screen.
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backStackEntryCount; i++) {
            fragmentManager.popBackStack();
        }
    }

    private void jumpGetPwdFragment(boolean isFirstLogin) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstLogin", isFirstLogin);
        // The account is passed only in the 401 case; the recovery link passes false and no
        // account.
        if (isFirstLogin) {
            bundle.putString("accountName", loginAccount);
        }
        Fragment getPasswordFragment = CtripBLoginGetPasswordFragment.getNewInstance(bundle);
        if (getPasswordFragment != null) {
            CtripFragmentExchangeController.addFragment(getFragmentManager(), getPasswordFragment, getPasswordFragment.getTag());
        }
    }

    private void jumpMobileLoginFragment() {
        Bundle bundle = new Bundle();
        // loginAccount may still be null if no login was tried, and the bundle then carries a null
        // account name.
        bundle.putString("accountName", loginAccount);
        Fragment getPasswordFragment = CtripBLoginMobileFragment.getNewInstance(bundle);
        if (getPasswordFragment != null) {
            CtripFragmentExchangeController.addFragment(getFragmentManager(), getPasswordFragment, getPasswordFragment.getTag());
        }
    }

    private void jumpMobileBindFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("accountName", loginAccount);
        // Carries the result kept from the 501 reply to the bind screen.
        bundle.putSerializable("loginResult", loginResult);
        Fragment getPasswordFragment = CtripBLoginBindMobileFragment.getNewInstance(bundle);
        if (getPasswordFragment != null) {
            CtripFragmentExchangeController.addFragment(getFragmentManager(), getPasswordFragment, getPasswordFragment.getTag());
        }
    }

    protected void setOnClickListener(View view) {
        // Null views are skipped, so layouts without a given view do not fail here.
        if (view == null) {
            return;
        }
        view.setOnClickListener(this);
    }

    /**
     * Generic findViewById; the cast is unchecked, so a wrong target type fails with a
     * ClassCastException where the result is assigned.
     */
    public <T extends View> T $(View rootView, @IdRes int viewId) {
        return (T) rootView.findViewById(viewId);
    }


    public void showWithoutPermissionDialog() {
        // A new dialog is built on each call and replaces the previous field value.
        privacyPolicyDialog = new LoginPrivacyPolicyDialogFragment.PrivacyPolicyDialogBuilder().createPrivacyPolicyDialog();

        privacyPolicyDialog.setOnClickListener(this);
        privacyPolicyDialog.show(getFragmentManager(),
                "LoginPrivacyPolicyDialogFragment");
    }

    public void selectedProtocol() {
        // Icon and flag always change together; onClickLogin reads only the flag.
        ivSelectIcon.setImageResource(R.drawable.ic_login_selected);
        isSelectedProtocol = true;
    }

    public void unselectedProtocol() {
        ivSelectIcon.setImageResource(R.drawable.ic_login_unselected);
        isSelectedProtocol = false;
    }


}
