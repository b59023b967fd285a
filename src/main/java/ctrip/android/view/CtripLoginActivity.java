/*
 * Lets a member sign in with an account and a password. onCreate builds the form, fills in the
 * account from a CtripLoginModel passed in the intent, and wires the button to login. login checks
 * both fields, resets the shared login cache, builds the request through LoginSender and hands it
 * to CtripServerManager behind a cover. On success the screen closes; on failure it shows the
 * cached server message or a generic network error. Between onCreate and onDestroy the activity is
 * registered on the event bus, so a FinishLoginActivityEvent posted elsewhere also closes it.
 */
package ctrip.android.view;

import android.os.Bundle;
import android.view.View;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.common.sotp.CtripBussinessExchangeModel;
import ctrip.android.ctlogin.uilib.CtripServerManager;
import ctrip.android.login.CtripLoginModel;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.enums.LoginWidgetTypeEnum;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The member login screen (Bus loginUI/getLoginActivity, CtripLoginManager.goLogin): an account and
 * a password go to the member login service; it closes when the login succeeds and shows the
 * server's message when it fails.
 */
public class CtripLoginActivity extends CtripBaseActivity {
    private CtripEditableInfoBar mAccount;
    private CtripEditableInfoBar mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_login_activity);
        mAccount = findViewById(R.id.member_login_account);
        mPassword = findViewById(R.id.member_login_password);
        // The extra is optional; without it, or with an empty username, the account field stays
        // blank.
        CtripLoginModel model = (CtripLoginModel) getIntent().getSerializableExtra(CtripLoginModel.KEY);
        if (model != null && !StringUtil.emptyOrNull(model.username)) {
            mAccount.setEditorText(model.username);
        }
        findViewById(R.id.member_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login(mAccount.getEditorText(), mPassword.getEditorText());
            }
        });
        // This registration is paired with the unregister in onDestroy, so the bus holds the
        // activity only while it lives.
        CtripEventBus.register(this);
    }

    private void login(String userId, String password) {
        // If either field is empty, login stops here with a toast, before the cache is touched or
        // a request is sent.
        if (StringUtil.emptyOrNull(userId) || StringUtil.emptyOrNull(password)) {
            CommonUtil.showToast("请输入账号和密码");
            return;
        }
        // The cache is reset before each attempt; bussinessFail reads its message back from this
        // same cache.
        LoginCacheBean.getInstance().clean();
        SenderResultModel resultModel = LoginSender.getInstance().sendLogin(userId, password, "", LoginWidgetTypeEnum.NormalType, false);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
        // The cover shows a progress text while the request runs and cannot be dismissed by the
        // user.
        builder.setbShowCover(true).setProcessText("登录中...").setbIsCancleable(false);
        builder.addServerInterface(new BaseServerInterface() {
            @Override
            public void bussinessSuccess(String token, ResponseModel responseModel, boolean isSOTP) {
                finish();
            }

            @Override
            public void bussinessFail(String token, ResponseModel responseModel, boolean isSOTP) {
                String message = LoginCacheBean.getInstance().regMsgString;
                // An empty or null cached message falls back to the generic network-error string.
                CommonUtil.showToast(StringUtil.emptyOrNull(message) ? getString(R.string.net_load_error) : message);
            }
        });
        CtripServerManager.getTargetNow(builder.create(), null, this);
    }

    /**
     * MAIN mode makes finish run on the main thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.FinishLoginActivityEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        CtripEventBus.unregister(this);
        super.onDestroy();
    }
}
