/*
 * Handles login UI actions on the bus. doAsyncDataJob runs a slide check: it may show a progress
 * dialog, picks the app id and business type from args or defaults, and configures device info on
 * the slide API. It then sends the request and reports "success" with the session id and token, or
 * "fail", or "cancel", through the listener. doDataJob either returns the login activity class or
 * opens country-code selection, delivering that result through a callback. The other overrides are
 * empty.
 */
package ctrip.android.login.bus;

import android.content.Context;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.BusObject;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.ctbloginlib.network.GetCountryCode;
import ctrip.android.view.CtripLoginActivity;
import ctrip.android.ctblogin.manager.FragmentPreManager;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.SlideAPIFactory;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.foundation.util.StringUtil;

public class LoginUIBusObject extends BusObject {
    /**
     * LoginBusObject uses this name to route the change-password response; the string is matched
     * as written, so senders must use the same constant.
     */
    public static final String BIZNAME_CHANGEPASSWORSD_RESPONSE = "login/chagnePasswordResponse";
    public static final String BIZNAME_GOTO_FAQ_ACTIVITY = "myctrip/gotoFAQActivity";

    public LoginUIBusObject(String owner) {
        super(owner);
    }

    @Override
    public void onBundleCreate() {
    }

    @Override
    public void doAsyncDataJob(Context context, String actionName, BusObject.AsyncCallResultListener resultListener, Object... args) {
        // For any other action, or a context that is not a CtripBaseActivity, the method returns
        // without calling the listener.
        if ("loginUI/slideCheck".equalsIgnoreCase(actionName) && context != null && (context instanceof CtripBaseActivity)) {
            CtripBaseDialogFragmentV2 dialogFragment = null;
            int argCount = 0;
            if (args != null) {
                argCount = args.length;
            }
            // When present, args[0] must be a Boolean; true shows the progress dialog before the
            // check starts.
            if (argCount > 0 && args[0] != null && ((Boolean) args[0]).booleanValue()) {
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "");
				// The back key, outside taps and business cancellation are all turned off, so the
				// user cannot close the dialog during the check.
				builder.setBackable(false).setSpaceable(false);
                builder.setBussinessCancleable(false);
                builder.setDialogContext("登录中...");
				dialogFragment = CtripDialogManager.showDialogFragment(((CtripBaseActivity) context).getSupportFragmentManager(), builder.creat(), null, (CtripBaseActivity) context);
            }
            // This default is kept when args[1] is missing, not a String, or empty. For example,
            // args (true, "", "x") keeps this app id but uses the business type "x".
            String appId = "480531";
            if (argCount > 1 && args[1] != null && (args[1] instanceof String) && !StringUtil.emptyOrNull((String) args[1])) {
                appId = (String) args[1];
            }
            String bizType = "crm_login_app";
            if (argCount > 2 && args[2] != null && (args[2] instanceof String) && !StringUtil.emptyOrNull((String) args[2])) {
                bizType = (String) args[2];
            }
            ISlideCheckAPI slideAPI = SlideAPIFactory.createSlideAPI((CtripBaseActivity) context, appId, bizType);
            // This call must come before isSetDeviceConfig, which reports whether it managed to
            // set the device configuration on the slide API.
            LoginUtil.getInstance().setDeviceInfoConfig(slideAPI, context);
            // If no device config was set, no request is sent; the dialog is closed and the
            // listener receives "fail".
            if (slideAPI.isSetDeviceConfig()) {
                // The dialog is handed to sendRequest together with the listener; it is null when
                // no dialog was requested.
                CtripBaseDialogFragmentV2 finalDialogFragment = dialogFragment;
                slideAPI.sendRequest(new SlideUtil.CheckLoginListener() {
                    @Override
                    public void onSuccess(String sessionId, String token) {
                        // A success callback with a null or empty session id is still reported as
                        // "fail".
                        if (StringUtil.emptyOrNull(sessionId)) {
                            resultListener.asyncCallResult("fail");
                        } else {
                            resultListener.asyncCallResult("success", sessionId , token );
                        }
                    }

                    @Override
                    public void onFail(String exception) {
                        resultListener.asyncCallResult("fail");
                    }

                    @Override
                    public void onCancel() {
                        resultListener.asyncCallResult("cancel");
                    }
                }, finalDialogFragment, Env.isTestEnv());
            } else {
                // Dismissing with state loss allowed avoids an error if the activity's state has
                // already been saved.
                if (dialogFragment != null) {
                    dialogFragment.dismissAllowingStateLoss();
                }
                resultListener.asyncCallResult("fail");
            }
        }
    }

    @Override
    public void doAsyncURLJob(Context context, String actionName, BusObject.AsyncCallResultListener listener) {
    }

    @Override
    public Object doURLJob(Context context, String actionName) {
        return null;
    }

    @Override
    public Object doDataJob(Context context, String actionName, Object... args) {
        Object firstArg = null;
        if (args != null && args.length > 0) {
            firstArg = args[0];
        }
        if ("loginUI/getLoginActivity".equalsIgnoreCase(actionName)) {
            return CtripLoginActivity.class;
        }
        // Any action other than selectCountryCode returns null.
        if (!"loginUI/selectCountryCode".equalsIgnoreCase(actionName)) {
            return null;
        }
        // The call needs a CtripBaseActivity context, a CountryCodeInfoModel in args[0] and a
        // CountryCodeSelCallBack in args[1]; if any is missing, nothing opens.
        if (context == null || !(context instanceof CtripBaseActivity) || !(args[0] instanceof GetCountryCode.CountryCodeInfoModel) || !(args[1] instanceof CtripLoginManager.CountryCodeSelCallBack)) {
            return null;
        }
        FragmentPreManager.INSTANCE.selectCountryCode(context, (GetCountryCode.CountryCodeInfoModel) args[0], (CtripLoginManager.CountryCodeSelCallBack) args[1]);
        // The selected code reaches the caller through the callback; this action always returns
        // null.
        return null;
    }
}
