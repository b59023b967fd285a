/*
 * Landing screen after third-party authorization, offering two routes: open AccountBindActivity to
 * link an existing account, or send an automatic-bind request directly. On create it clears the
 * shared third-party success flag, then shows a nickname stored in default preferences or, failing
 * that, posts to the user_info_url extra and passes the parsed nickname to mHandler, which updates
 * the title on the main thread. The automatic-bind request follows the same start, fail and cancel
 * pattern as AccountBindActivity, plus a no-network dialog for error code 90001. Completion
 * arrives as a third-party GetMemberTaskEvent while started, and onResume closes this screen once
 * the success flag is true.
 */
package ctrip.android.view.thirdlogin.binder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.common.sotp.CtripBussinessExchangeModel;
import ctrip.android.ctlogin.uilib.CtripServerManager;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.enums.LoginWayEnum;
import ctrip.android.login.enums.LoginWidgetTypeEnum;
import ctrip.android.login.enums.SceneType;
import ctrip.android.login.enums.ThirdPary_SourceType;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.view.manager.SubTaskType;
import ctrip.android.view.manager.TaskType;
import ctrip.android.view.thirdlogin.util.ThirdLoginUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ToAccountBindActivity extends CtripBaseActivity implements CtripHandleDialogFragmentEvent {
    private TextView mNickNameTitle;
    private Button mToBindAccountButton;
    private Button mEnterCtripButton;
 
    private SharedPreferences mSharedPreferences;
 
    /**
     * Filled from the user-info response and forwarded as the "openid" extra; if the button is
     * tapped before the response arrives, the extra is null.
     */
    private String mOpenId;
    /**
     * Constructed with the activity on the main thread, so messages sent from the HTTP callback
     * are handled on the UI thread. It first removes the "login_tag" progress fragment. A null obj
     * means the request or parse failed: a toast is shown and the screen stays. An empty string
     * means the response had no nickname: a toast is shown and the screen closes.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "login_tag");
            if (message.obj != null) {
                LogUtil.d("tag","nickName:"+message.obj.toString());
                mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ToAccountBindActivity.this);
                mSharedPreferences.edit().putString("weixin_nick_name", message.obj.toString());
 
                if (!TextUtils.isEmpty(message.obj.toString())) {
                    // The nickname fills the placeholder in the nick_name_titel format string.
                    mNickNameTitle.setText(String.format(getString(R.string.nick_name_titel), message.obj.toString()));
                } else {
                    CommonUtil.showToast(getString(R.string.net_load_error));
                    finish();
                }
            } else {
                CommonUtil.showToast(getString(R.string.net_load_error));
            }
        }
    };
 
    /**
     * Both buttons share one listener, which tells them apart by view id.
     */
    private void bindView() {
        mNickNameTitle = findViewById(R.id.nickNameTitle);
        mToBindAccountButton = findViewById(R.id.to_account_bind_button);
        mEnterCtripButton = findViewById(R.id.enter_ctrip_button);
 
        mToBindAccountButton.setOnClickListener(mOnClickListener);
        mEnterCtripButton.setOnClickListener(mOnClickListener);
    }
 
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.to_account_bind_button) {
                // Opens the password bind screen; this activity stays underneath, and onResume
                // later decides whether to close it.
                Intent intent = new Intent(ToAccountBindActivity.this, AccountBindActivity.class);
                intent.putExtra("openid",mOpenId);
                startActivity(intent);
            } else if (id == R.id.enter_ctrip_button) {
                // The second button skips account entry and requests an automatic bind.
                goToCtripHome();
            }
        }
    };
 
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared first so that a true flag left by an earlier login cannot make onResume close
        // this screen at once.
        CtripLoginManager.setThirdLoginSuccess(false);

        setContentView(R.layout.common_to_account_bind);
        bindView();
        initial();
    }
 
    private void initial() {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ToAccountBindActivity.this);
        // The default "" means a missing key falls through to the network fetch below.
        String nickName = mSharedPreferences.getString("weixin_nick_name", "");
        if (!TextUtils.isEmpty(nickName)) {
            mNickNameTitle.setText(String.format(getString(R.string.nick_name_titel), nickName));
        } else {
            Bundle bundle = getIntent().getExtras();
            String url = "";
            if (bundle != null) {
                url = bundle.getString("user_info_url");
            }
            // Without a URL the method returns before any dialog or request, and the title keeps
            // its layout text.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // An empty JSONObject serializes to "{}", so the POST body carries no fields.
            JSONObject parames = new JSONObject();
            CtripHTTPClientV2 instance = CtripHTTPClientV2.getInstance();
 
            // This tag is the one mHandler removes, which ties the dialog's lifetime to the
            // handler message.
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "login_tag");
            builder.setBussinessCancleable(false).setDialogContext("请稍后");
            final CtripProcessDialogFragmentV2 dialogFragmentV2 = (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, this);
 
            instance.asyncPost(url, parames.toString(), new CtripHTTPCallbackV2() {
                @Override
                public void onResponse(CtripHttpResponse response) throws IOException {
                    // The dialog is dismissed before the body is read, so it also closes when the
                    // read throws IOException.
                    dialogFragmentV2.dismissSelf();
                    byte[] bytes = response.getResponse().body().bytes();
                    String respStr = new String(bytes, "utf-8");
                    LogUtil.d("sendQQAuthorize & respStr = " + respStr);
                    if (!TextUtils.isEmpty(respStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(respStr);
                            // optString returns "" for a missing key, so a reply without
                            // "nickname" sends "" and the handler closes the screen; for example
                            // {"openid":"x"} sets mOpenId to "x" and then closes.
                            String nickName = jsonObject.optString("nickname");
                            mOpenId = jsonObject.optString("openid");
                            Message m = mHandler.obtainMessage();
                            m.obj = nickName;
                            m.sendToTarget();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message m = mHandler.obtainMessage();
                            m.obj = null;
                            m.sendToTarget();
                        }
 
                    } else {
                        Message m = mHandler.obtainMessage();
                        m.obj = null;
                        m.sendToTarget();
                    }
                }
 
                @Override
                public void onFailure(CtripHttpFailure exception) {
                    dialogFragmentV2.dismissSelf();
                    Message m = mHandler.obtainMessage();
                    m.obj = null;
                    m.sendToTarget();
                }
            });
 
        }
 
    }
 
    /**
     * Mirrors the bind request in AccountBindActivity but sends no credentials: only the stored
     * access token, a fixed third-party source type and the entrance.
     */
    private void goToCtripHome() {
        if (!NetworkStateUtil.checkNetworkState()) {
            CommonUtil.showToast(getString(R.string.net_load_error));
            return;
        }
        SenderResultModel autoBindThirdPartyLoginModel = LoginSender.getInstance().sendAutoBindThirdPartyLogin(ThirdLoginUtil.accessToken, ThirdPary_SourceType.WeChat, ThirdLoginUtil.loginEntranceEnum, LoginWayEnum.App);
        CtripBussinessExchangeModel.BussinessSendModelBuilder rpc = new CtripBussinessExchangeModel.BussinessSendModelBuilder(autoBindThirdPartyLoginModel);
        rpc.setJumpFirst(false);
        rpc.setbIsShowErrorInfo(true);
        rpc.setbShowCover(false);
        rpc.setbIsCancleable(false);
        rpc.addServerInterface(new BaseServerInterface() {
            @Override
            public void bussinessStar(SenderResultModel fsenderreturnentiy) {
                // The dialog is tagged with the request token and stored in loginLoadingDialig for
                // the later hide calls.
                showLoginDialog("请稍候...", fsenderreturnentiy.getToken());
 
            }
 
            @Override
            public void bussinessSuccess(String token, ResponseModel baseModel, boolean b) {
 
            }
 
            @Override
            public void bussinessFail(String message, ResponseModel baseModel, boolean b) {
                hideLoginDialog();
                LogUtil.d("tag","bind account result fail message "+baseModel.getErrorInfo()+"errcode:"+baseModel.getErrorCode());
                // Error code 90001 shows a call-or-dismiss dialog tagged "net_notavailable" and
                // returns before the success flag is cleared or any toast appears.
                if (baseModel.getErrorCode() == 90001) {
                    String dialogTag = "net_notavailable";
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, dialogTag);
                    builder.setDialogContext("未连接到互联网，请检查网络配置。\n您也可以拨打携程客服电话咨询。").setDialogTitle("无网络连接").setPostiveText("拨打电话").setNegativeText("我知道了");
                    CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, ToAccountBindActivity.this);
                    return;
                }
                CtripLoginManager.setThirdLoginSuccess(false);
                LoginCacheBean cacheBean = LoginCacheBean.getInstance();
                LogUtil.d("tag","cacheBean errcode:"+cacheBean.errorCode);
                // The cached server message is preferred; when it is empty a generic login-error
                // string is shown instead.
                if (!TextUtils.isEmpty(cacheBean.regMsgString)) {
                    CommonUtil.showToast(cacheBean.regMsgString);
                } else {
                    CommonUtil.showToast(getString(R.string.weixin_login_error));
                }

            }
 
            @Override
            public void bussinessCancel(String message, ResponseModel baseModel) {
                hideLoginDialog();
                LogUtil.d("tag","bind account result bussinessCancel message "+message);
                CtripLoginManager.setThirdLoginSuccess(false);
            }
        });
        // Dispatches the request with this activity as owner.
        CtripServerManager.getTargetNow(rpc.create(), null, this);
    }
 
    /**
     * Declared here but used like the dialog field in AccountBindActivity: set on request start,
     * and dismissed on fail, cancel or event.
     */
    private CtripBaseDialogFragmentV2 loginLoadingDialig;
 
    private void showLoginDialog(String dialogContext, String token) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, token);
        // Back and outside taps cannot close the progress dialog.
        builder.setBackable(false).setSpaceable(false).setDialogContext(dialogContext);
        builder.setBussinessCancleable(false);
        loginLoadingDialig = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, this);
    }
 
    private void hideLoginDialog() {
        if (loginLoadingDialig != null) {
            loginLoadingDialig.dismiss();
        }
    }
 
    @Override
    public void onPositiveBtnClick(String tag) {
        // Matches the tag of the 90001 dialog, so its positive button places the phone call.
        if ("net_notavailable".equals(tag)) {
            Object channelNumber = Bus.callData(FoundationContextHolder.context, "call/getChannelNumber");
            Bus.callData(this, "call/goCall", this, channelNumber, null, null);
        }
    }
 
    @Override
    public void onNegtiveBtnClick(String tag) {
 
    }
 
    /**
     * When the user returns here after AccountBindActivity set the flag to true, this screen
     * closes too, leaving neither bind screen behind.
     */
    @Override
    protected void onResume() {
        super.onResume();
 
        if (CtripLoginManager.isThirdLoginSuccess()) {
            LogUtil.d("tag", "ToAccountBindActivity finished on Resume");
            finish();
        }
    }
 
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
 
    /**
     * Main-thread delivery, active only between onStart and onStop; non-third-party scenes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.GetMemberTaskEvent event) {
        if (SceneType.THIRD_PART != event.getSceneType()) {
            return;
        }
 
        hideLoginDialog();
        if (event.success) {
            // A forced CHANGE_PASSWORD task logs out; any other successful task completes the
            // login.
            if (StringUtil.equals(event.response.taskType, TaskType.CHANGE_PASSWORD.getCode()) &&
                StringUtil.equals(event.response.subTaskType, SubTaskType.FORCE.getCode())) {
                //强制下线
 
                showSecurityDialog(event);
            } else {
                //正常逻辑
                completeLogin(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
            }
        } else {
            // A failed member-task lookup is logged but still completes the login with the event's
            // user model.
            LogUtil.e("get member task failed");
            completeLogin(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
        }
 
    }
 
    /**
     * Unlike AccountBindActivity, this logs from the passed-in model; it applies the login result,
     * sets the shared success flag and closes.
     */
    private void completeLogin(LoginUserInfoViewModel loginUserInfoViewModel, LoginWidgetTypeEnum loginWidgetType) {
        LoginSender.getInstance().handleLoginSuccessResponse(loginUserInfoViewModel, true, loginWidgetType, true);
        LogUtil.d("tag", "userId:" + loginUserInfoViewModel.userID + "userName:" + loginUserInfoViewModel.userName);
        CtripLoginManager.setThirdLoginSuccess(true);
        finish();
    }
 
    /**
     * Shows the task description, then logs out and closes without marking the login a success.
     */
    private void showSecurityDialog(LoginEvents.GetMemberTaskEvent event) {
        CommonUtil.showToast(event.response.taskDesc);
        LoginUtil.logOut();
        finish();
    }
 
    /**
     * Registration is paired with onStop, so events that arrive while the screen is stopped are
     * not handled here.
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
