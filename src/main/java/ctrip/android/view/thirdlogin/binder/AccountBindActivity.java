/*
 * Binds an existing account and password to the pending third-party login, whose access token,
 * type and entrance are read from ThirdLoginUtil's static fields at send time. A click on the bind
 * button checks both fields and the network, then sends a business request: its start callback
 * shows a progress dialog, and its fail and cancel callbacks hide it and set the third-party
 * success flag to false. The success callback does nothing. Completion comes instead from a
 * third-party GetMemberTaskEvent, received only between onStart and onStop, which hides the same
 * dialog and then either logs out on a forced password change or completes the login and finishes.
 */
package ctrip.android.view.thirdlogin.binder;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.bus.Bus;
import ctrip.android.common.sotp.CtripBussinessExchangeModel;
import ctrip.android.ctlogin.uilib.CtripServerManager;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.enums.LoginWayEnum;
import ctrip.android.login.enums.LoginWidgetTypeEnum;
import ctrip.android.login.enums.SceneType;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.view.manager.SubTaskType;
import ctrip.android.view.manager.TaskType;
import ctrip.android.view.thirdlogin.util.ThirdLoginUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountBindActivity extends CtripBaseActivity implements CtripHandleDialogFragmentEvent {
     public static final String KEY_UID = "uid";
     public static final String NAME_OR_PASSWORD_ERROR = "name or password error";
     public static final String KEY_PWD = "password";
     /**
      * Dialog tag that onPositiveBtnClick answers by starting a phone call.
      */
     public static final String NETWORK_NOTAVAILABLE = "net_notavailable";
     private CtripTitleView mTitleView;
     private CtripEditableInfoBar mAccountEditableInfoBar;
     private CtripEditableInfoBar mPasswordEditableInfoBar;
     private Button mAccountBindButton;
     /**
      * Last progress dialog shown by showBindDialog, shared by the fail, cancel and event paths so
      * any of them can dismiss it; null until a request has started.
      */
     private CtripBaseDialogFragmentV2 loginLoadingDialig;
 
    /**
     * Must run after setContentView, since every lookup reads the inflated layout; both rows get
     * the same 75dp label width so their editors line up.
     */
    private void bindView() {
        mTitleView = findViewById(R.id.bind_title_view);
        mAccountEditableInfoBar = findViewById(R.id.account_edInfoBar);
        mPasswordEditableInfoBar = findViewById(R.id.password_edInfoBar);
        mAccountEditableInfoBar.setLabelWidth(DeviceUtil.getPixelFromDip(75f));
        mPasswordEditableInfoBar.setLabelWidth(DeviceUtil.getPixelFromDip(75f));
        mAccountBindButton = findViewById(R.id.account_bind_button);
        mAccountBindButton.setOnClickListener(mOnClickListener);
        mTitleView.setOnTitleClickListener(mTitleClickListener);
    }
 
    /**
     * Only the bind button is handled; both field values are read at click time, not cached.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.account_bind_button) {
                String userId = mAccountEditableInfoBar.getEditorText();
                String passwd = mPasswordEditableInfoBar.getEditorText();
                LogUtil.d("tag","userId:"+userId);
                bindAccount(userId, passwd);
            }
        }
    };
 
    /**
     * All three callbacks are empty, so taps on the title bar have no effect on this screen.
     */
    private CtripTitleView.OnTitleClickListener mTitleClickListener = new CtripTitleView.OnTitleClickListener() {
        @Override
        public void onTitleClick(View view) {
 
        }
 
        @Override
        public void onButtonClick(View view) {
 
        }
 
        @Override
        public void onLogoClick(View view) {
 
        }
    };
 
    /**
     * Validation happens before any network work; the account is checked first, so when both
     * fields are empty only the account prompt is shown.
     */
    private void bindAccount(String userId, String passwd) {
        if (StringUtil.emptyOrNull(userId)) {
            CommonUtil.showToast("请输入账号");
            return;
        }
        if (StringUtil.emptyOrNull(passwd)) {
            CommonUtil.showToast("请输入密码");
            return;
        }
        sendBindThirdAccountService(userId, passwd);
    }
 
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_account_bind);
        bindView();
    }
 
    /**
     * When offline this returns after a toast, without building a request or showing a dialog.
     */
    private void sendBindThirdAccountService(String userId, String passwd) {
        if (!NetworkStateUtil.checkNetworkState()) {
            CommonUtil.showToast(ResoucesUtils.getString(R.string.net_load_error));
            return;
        }
 
        // ThirdLoginUtil's static token, type and entrance must already be set by the earlier
        // authorization step, because they are read here rather than passed in.
        SenderResultModel bindThirdPartAccountResultModel =
            LoginSender.getInstance().sendBindCtripAccountThirdPartyLogin(ThirdLoginUtil.accessToken, userId, passwd, ThirdLoginUtil.trdType, ThirdLoginUtil.loginEntranceEnum, LoginWayEnum.App);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder =
            new CtripBussinessExchangeModel.BussinessSendModelBuilder(bindThirdPartAccountResultModel);
        builder.setJumpFirst(false);
        // The request's own cover is off; bussinessStar shows this screen's progress dialog
        // instead.
        builder.setbShowCover(false);
        builder.setbIsShowErrorInfo(true);
        builder.setbIsCancleable(false);
        builder.addServerInterface(new BaseServerInterface() {
            @Override
            public void bussinessStar(SenderResultModel fsenderreturnentiy) {
                // The dialog is tagged with the request token, tying it to this request.
                showBindDialog("请稍候...", fsenderreturnentiy.getToken());
            }
 
            // Empty on purpose: the bind is finished in onEvent when the member-task event
            // arrives.
            @Override
            public void bussinessSuccess(String token, ResponseModel baseModel, boolean b) {
 
            }
 
            @Override
            public void bussinessFail(String message, ResponseModel baseModel, boolean b) {
                hideBindDialog();
                // The toast shows the message cached in LoginCacheBean, not the message argument
                // of this callback.
                LoginCacheBean cacheBean = LoginCacheBean.getInstance();
                LogUtil.d("tag", "login error message:" + cacheBean.regMsgString);
                CtripLoginManager.setThirdLoginSuccess(false);
                CommonUtil.showToast(cacheBean.regMsgString);

                LogUtil.d("tag","bind account result fail message "+baseModel.getErrorInfo()+"errcode:"+baseModel.getErrorCode());
            }
 
            @Override
            public void bussinessCancel(String errorInfo, ResponseModel baseModel) {
                hideBindDialog();
                CtripLoginManager.setThirdLoginSuccess(false);
                LogUtil.d("tag","bind account result bussinessCancel message "+errorInfo);
           }
        });
 
        // Hands the built request to the server manager with this activity as owner, which starts
        // the callback sequence above.
        CtripServerManager.getTargetNow(builder.create(), null, this);
    }
 
    /**
     * Back and outside taps are disabled, so the dialog stays until hideBindDialog runs.
     */
    private void showBindDialog(String dialogContext, String token) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, token);
        builder.setBackable(false).setSpaceable(false).setDialogContext(dialogContext);
        builder.setBussinessCancleable(false);
        loginLoadingDialig = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, this);
    }
 
    /**
     * The null check covers a fail or event that arrives before any dialog was shown.
     */
    private void hideBindDialog() {
        if (loginLoadingDialig != null) {
            loginLoadingDialig.dismiss();
        }
    }
 
 
    /**
     * Delivered on the main thread, and only while registered between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.GetMemberTaskEvent event) {
        // Events from other login scenes are ignored, so they leave the dialog and screen
        // untouched.
        if (SceneType.THIRD_PART != event.getSceneType()) {
            return;
        }
 
        hideBindDialog();
        if (event.success) {
            // Both codes must match: a CHANGE_PASSWORD task with FORCE subtype logs the user out,
            // while any other task completes the bind.
            if (StringUtil.equals(event.response.taskType, TaskType.CHANGE_PASSWORD.getCode()) &&
                StringUtil.equals(event.response.subTaskType, SubTaskType.FORCE.getCode())) {
                //强制下线
 
                showSecurtyDialog(event);
            } else {
                //正常逻辑
                completeBind(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
            }
        } else {
            // A failed member-task lookup still completes the bind with the event's user model.
            completeBind(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
        }
    }
 
    /**
     * Applies the login result, then reads the manager's current user model only for logging;
     * setting the success flag lets ToAccountBindActivity's onResume close itself when the user
     * returns there.
     */
    private void completeBind(LoginUserInfoViewModel userInfo, LoginWidgetTypeEnum loginWidgetTypeEnum) {
        LoginSender.getInstance().handleLoginSuccessResponse(userInfo, true, loginWidgetTypeEnum, true);
        LoginUserInfoViewModel userViewModel = CtripLoginManager.getUserModel();
        LogUtil.d("tag", "success userId: " + userViewModel.userID + "userName: " + userViewModel.userName);
        CtripLoginManager.setThirdLoginSuccess(true);
        finish();
    }
 
    /**
     * Shows the task description, logs out and closes without storing the bind result.
     */
    private void showSecurtyDialog(LoginEvents.GetMemberTaskEvent event) {
        CommonUtil.showToast(event.response.taskDesc);
        LoginUtil.logOut();
        finish();
    }
 
    /**
     * Only the no-network tag reacts: it looks up the channel number, then passes it to the call
     * route on the bus.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        if (NETWORK_NOTAVAILABLE.equals(tag)) {
            Object channelNumber = Bus.callData(FoundationContextHolder.context, "call/getChannelNumber");
            Bus.callData(this, "call/goCall", this, channelNumber, null, null);
        }
    }
 
    @Override
    public void onNegtiveBtnClick(String tag) {
 
    }
    /**
     * Registering here and unregistering in onStop keeps event delivery to the visible lifetime.
     */
    @Override
    protected void onStart() {
        super.onStart();
        CtripEventBus.register(this);
    }
 
    @Override
    protected void onStop() {
        super.onStop();
        CtripEventBus.unregister(this);
    }
}
