/*
 * Runs the app side of a third-party sign-in, from the platform's auth result to a finished login.
 * An auth result posted to mHandler carries a code or an access token, picked by
 * ThirdLoginUtil.trdType, into checkAccountHasBind. A status check then either calls
 * sendThirdLoginService, which signs the user in, or opens the account-bind screen. The login
 * outcome arrives as a GetMemberTaskEvent on the event bus, which is subscribed only between
 * onStart and onStop. State passes between steps through ThirdLoginUtil statics and cache-bean
 * singletons rather than through parameters.
 */
package ctrip.android.view.thirdlogin;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.common.sotp.CtripBussinessExchangeModel;
import ctrip.android.ctlogin.uilib.CtripServerManager;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.businessBean.cachebean.OtherThirdAccountCacheBean;
import ctrip.android.login.enums.LoginWayEnum;
import ctrip.android.login.enums.LoginWidgetTypeEnum;
import ctrip.android.login.enums.SceneType;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.view.manager.SubTaskType;
import ctrip.android.view.manager.TaskType;
import ctrip.android.view.thirdlogin.binder.ToAccountBindActivity;
import ctrip.android.view.thirdlogin.util.ThirdLoginUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThirdLoginBaseActivity extends CtripBaseActivity {
    /**
     * Values compared against msg.arg1 in mHandler; Error and Exception take the same path.
     */
    protected static final int Error = 1;
    protected static final int Exception = 2;
    protected static final int SUCCESS = 0;
    /**
     * 第三方登录结果是否已处理完成。
     */
    private Boolean onLoginAuthCalled = null;

    public static String URL = "";
    /**
     * Static, so it outlives this activity; finish() sets it back to null.
     */
    public static CtripLoginManager.ThirdCallback thirdCallback;
    /**
     * Set by showBindDialog and dismissed by hideBindDialog; it is null until the first login
     * request starts.
     */
    private CtripBaseDialogFragmentV2 loginLoadingDialig;

    protected WebView mWebView;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * handleMessage runs on that thread.
     */
    protected Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Drops results that arrive after the activity started closing, so no request or toast
            // comes from a closing page.
            if (isFinishing()) {
                return;
            }

            switch (msg.arg1) {
                case SUCCESS:
                    BaseBundle data = msg.getData();
                    // Baidu and WO+ pass an authorization code, while QQ, Weibo and meizu_app pass
                    // an access token. Any other type, WeChat included, sends nothing.
                    switch (ThirdLoginUtil.trdType) {
                        case tp_baidu:
                        case wo:
                            String code = data.getString("code");
                            checkAccountHasBind(code);
                            break;
                        case qq:
                        case sina:
                        case meizu_app:
                            String accessToken = data.getString("access_token");
                            String openId = data.getString("openid");
                            checkAccountHasBind(accessToken);
                            break;
                    }
                    break;
                case Error:
                case Exception:
                    // msg.obj must be a String or null, or the cast throws; a null or empty
                    // message shows no toast.
                    String errMsg = (String) msg.obj;
                    if (!StringUtil.emptyOrNull(errMsg)) {
                        CommonUtil.showToast(errMsg);
                    }
                    break;
            }
        }
    };

    /**
     * 防止连接卡死，超时之后，会自动退出第三方登录
     */
    protected Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }

            // Aborts only while the page is still loading. At progress 100, or with no WebView,
            // the runnable does nothing.
            if (mWebView != null && mWebView.getProgress() < 100) {
                Toast.makeText(ThirdLoginBaseActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "qqAuth");
                // Passes this runnable so that finish(Runnable) removes any pending post of it
                // before closing.
                finish(this);
            }
        }
    };

    /**
     * 登录成功，完成登录处理并关闭页面
     */
    private void completeBindOrLogin(LoginUserInfoViewModel loginUserInfoViewModel, LoginWidgetTypeEnum widgetTypeEnum) {

        LoginSender.getInstance().handleLoginSuccessResponse(loginUserInfoViewModel, true, widgetTypeEnum, true);
        LogUtil.d("tag", "userId:" + loginUserInfoViewModel.userID + "userName:" + loginUserInfoViewModel.userName);

        // Marks the third-party login as done before the page closes.
        CtripLoginManager.setThirdLoginSuccess(true);
        onLoginAuthCalled = true;
        finish();

    }

    private void hideBindDialog() {

        if (loginLoadingDialig != null) {
            loginLoadingDialig.dismiss();
        }
    }

    private void showBindDialog(String loadingText, String messageText) {

        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.PROGRESS, messageText);
        // Neither back nor a tap outside closes the dialog, so it stays until hideBindDialog runs
        // from the event, fail or cancel path.
        builder.setBackable(false).setSpaceable(false).setDialogContext(loadingText).setBussinessCancleable(false);
        CtripDialogExchangeModel exModel = builder.creat();
        loginLoadingDialig = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), exModel, null, this);
    }

    /**
     * 需要强制修改密码时，提示并退出登录
     */
    private void showSecurityDialog(LoginEvents.GetMemberTaskEvent event) {
        CommonUtil.showToast(event.response.taskDesc);
        // Logs out the session just created, so the user is not left signed in while a forced
        // password change is pending.
        LoginUtil.logOut();
        finish();
    }

    protected void checkAccountHasBind(String token) {
        // The token is either the code or the access token, depending on which branch of mHandler
        // made the call.
        SenderResultModel middle = LoginSender.getInstance().sendCheckThirdAccountStatusV2(ThirdLoginUtil.trdType,
                token);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                middle);
        builder.setJumpFirst(false);
        builder.setbIsShowErrorInfo(true);
        builder.setbShowCover(true);
        builder.setbIsCancleable(true);
        builder.setProcessText("请稍候...");
        builder.addServerInterface(new BaseServerInterface() {

            @Override
            public void bussinessFail(String status, ResponseModel responseHeadModel, boolean isCalceld) {

                // A message from the server, read from the singleton cache, takes priority.
                // Otherwise a per-platform text is shown, and meizu_app or any unlisted type gets
                // no toast.
                String errMsg = OtherThirdAccountCacheBean.getInstance().resultMessage;

                if (!StringUtil.emptyOrNull(errMsg)) {
                    CommonUtil.showToast(errMsg);
                } else {

                    switch (ThirdLoginUtil.trdType) {
                        case tp_baidu:
                            CommonUtil.showToast("您的百度账号登录失败，请重试");
                            break;
                        case wo:
                            CommonUtil.showToast("您的WO+账号登录失败，请重试");
                            break;
                        case qq:
                            CommonUtil.showToast("您的QQ账号登录失败，请重试");
                            break;
                        case sina:
                            CommonUtil.showToast("您的微博账号登录失败，请重试");
                            break;
                        case WeChat:
                            CommonUtil.showToast("您的微信账号登录失败，请重试。");
                            break;
                    }
                }

                // The page closes on every failure, whether or not a toast was shown.
                finishCurrentActivity();
            }

            @Override
            public void bussinessSuccess(String status, ResponseModel responseHeadModel, boolean isCalceld) {
                OtherThirdAccountCacheBean otherThirdAccountCacheBean = OtherThirdAccountCacheBean.getInstance();
                final int result = otherThirdAccountCacheBean.result;
                // Saved statically because sendThirdLoginService and
                // startThirdToAccountBindActivity read it later instead of taking it as an
                // argument.
                ThirdLoginUtil.accessToken = otherThirdAccountCacheBean.accessToken;
                LogUtil.d("tag", "reuslt success message" + result);
                // A result of 0 goes straight to the login request; any other value routes to the
                // bind screen.
                if (result == 0) {
                    sendThirdLoginService();

                } else {
                    startThirdToAccountBindActivity();
                    // Closes even when startThirdToAccountBindActivity started nothing because the
                    // token was empty.
                    finishCurrentActivity();
                }
            }

            @Override
            public void bussinessCancel(String status, ResponseModel responseHeadModel) {
            }

            @Override
            public void bussinessStar(SenderResultModel senderModel) {
            }
        });
        CtripServerManager.getTargetNow(builder.create(), null, this);
    }

    /**
     * Removes only posts of the given runnable from mHandler, then closes the page.
     */
    protected void finish(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
        finishCurrentActivity();
    }

    /**
     * Delivered on the main thread, and only while the activity is registered between onStart and
     * onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.GetMemberTaskEvent event) {
        // Ignores login events from other scenes, which share the same event type.
        if (SceneType.THIRD_PART != event.getSceneType()) {
            return;
        }

        hideBindDialog();
        // Failure also ends in completeBindOrLogin, with whatever view model the event carries.
        if (event.success) {
            // 登陆后，如果返回的任务是强制修改密码，那么要提示并退出登录
            if (StringUtil.equals(event.response.taskType, TaskType.CHANGE_PASSWORD.getCode())
                    && StringUtil.equals(event.response.subTaskType, SubTaskType.FORCE.getCode())) {
                showSecurityDialog(event);
            } else {
                completeBindOrLogin(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
            }
        } else {
            // 不要弹框
            completeBindOrLogin(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // register to the event bus
        CtripEventBus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregister from the event bus
        CtripEventBus.unregister(this);
    }

    /***
     * 发送第三方登录请求
     */
    protected void sendThirdLoginService() {

        // Uses the token saved statically by the status check's success path, not a parameter.
        SenderResultModel middle = LoginSender.getInstance().sendAutoBindThirdPartyLogin(
                ThirdLoginUtil.accessToken, ThirdLoginUtil.trdType,
                ThirdLoginUtil.loginEntranceEnum, LoginWayEnum.App);

        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                middle);
        builder.setJumpFirst(false);
        builder.setbIsShowErrorInfo(true);
        // No cover here; the progress dialog opened in bussinessStar serves as the busy indicator
        // instead.
        builder.setbShowCover(false);
        builder.addServerInterface(new BaseServerInterface() {

            @Override
            public void bussinessStar(SenderResultModel senderModel) {

                showBindDialog("请稍候...", senderModel.getToken());
                // Marks the login as started but not finished.
                onLoginAuthCalled = false;

            }

            // Left empty because success is handled by the GetMemberTaskEvent subscriber, which
            // closes the dialog and the page.
            @Override
            public void bussinessSuccess(String status, ResponseModel responseHeadModel, boolean isCalceld) {

            }

            @Override
            public void bussinessFail(String status, ResponseModel errMsg, boolean isCalceld) {
                hideBindDialog();

                if (errMsg != null) {
                    int errorCode = errMsg.getErrorCode();

                    // Error code 90001 shows the no-network dialog and returns without finishing,
                    // so the user stays on this page.
                    if (errorCode == 90001) {
                        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                                CtripDialogType.EXCUTE, "net_notavailable");
                        builder.setDialogContext("未连接到互联网，请检查网络配置。\n您也可以拨打示例客服电话咨询。")
                                .setDialogTitle("无网络连接").setPostiveText("拨打电话").setNegativeText("我知道了");
                        CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null,
                                ThirdLoginBaseActivity.this);
                        return;
                    }
                }
                // Every other failure, and a null response, shows regMsgString from the login
                // cache and closes the page.
                LoginCacheBean loginCacheBean = LoginCacheBean.getInstance();

                LogUtil.d("tag", "cacheBean errcode:" + loginCacheBean.errorCode);
                CommonUtil.showToast(loginCacheBean.regMsgString);
                finish();
            }

            @Override
            public void bussinessCancel(String status, ResponseModel responseHeadModel) {
                // Cancel only hides the dialog; the activity stays open.
                hideBindDialog();
            }
        });
        CtripServerManager.getTargetNow(builder.create(), null, this);
    }

    protected void startThirdToAccountBindActivity() {
        // The intent has no extras, so the bind screen must read its token from ThirdLoginUtil
        // statics.
        Intent intent = new Intent(FoundationContextHolder.getContext().getApplicationContext(),
                ToAccountBindActivity.class);
        // The bind screen opens only with a non-empty token.
        if (!TextUtils.isEmpty(ThirdLoginUtil.accessToken)) {
            startActivity(intent);
        }
    }

    @Override
    public void finish() {
        // Clears the static callback on every finish path so it does not outlive the page.
        super.finish();
        thirdCallback = null;
    }

}
