/*
 * Opens a demo screen for member login. action starts the nested activity, whose button logs the
 * member out or opens the login page, depending on CtripLoginManager.isMemberLogin. A login
 * outcome reaches the screen only through the event-bus subscriber, which the activity registers
 * in onCreate and unregisters in onDestroy. initViews does not check the current login state, so
 * infoText starts hidden and the button keeps its layout text until a tap or an event.
 */
package ctrip.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.bus.Bus;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.CtripLoginModel;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.view.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginModuleEntry {

    /**
     * Called by the module demo list (ctrip.base.MainActivity) on the entry it lists: opens the
     * demo screen.
     */
    public void action(Activity activity) {
        activity.startActivity(new Intent(activity, LoginDemoActity.class));
    }

    private static boolean loginFlag = false;

    public static class LoginDemoActity extends CtripBaseActivity {
        private Button loginButton;
        private TextView infoText;

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);
            initViews();
            CtripEventBus.register(this);
        }

        private void initViews() {
            loginButton = findViewById(R.id.login_test);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleLogin();
                }
            });
            infoText = findViewById(R.id.login_info);
            // Stays hidden until a successful login event fills it.
            infoText.setVisibility(View.GONE);
        }

        /**
         * Logging out takes three steps in order. Bus.callData first runs "login/logOut" with no
         * context, then a second route with this activity as context, and then a broadcast with
         * the logout action goes to any receivers of that action. The UI is reset here directly
         * rather than by an event.
         */
        public void toggleLogin() {
            if (CtripLoginManager.isMemberLogin()) {
                //    退出登录
                Bus.callData(null, "login/logOut");
                Bus.callData(this, "call/logoutAgora");
                final Intent mIntent = new Intent("ctrip.android.view.broadcast.action.logout");
                sendBroadcast(mIntent);
                loginButton.setText("未登录");
                infoText.setVisibility(View.GONE);
            } else {
                //        登录
                CtripLoginModel.LoginModelBuilder builder = new CtripLoginModel.LoginModelBuilder(1);
                builder.setShowMemberOrNot(false);
                CtripLoginManager.goLogin(builder.creat(), this);
            }
        }


        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Matches the register call in onCreate so the bus stops delivering to this activity
            // once it is destroyed.
            CtripEventBus.unregister(this);
        }

        /**
         * Main-thread handler. Failed events change nothing. On success it shows the member
         * model's name, ID, phone and toString, but only when a member is logged in and the model
         * is non-null; otherwise it resets just the button label.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(LoginEvents.CtripLoginEvent object) {
            if (object.success) {
                LoginUserInfoViewModel userInfoViewModel = CtripLoginManager.getUserModel();
                if (CtripLoginManager.isMemberLogin() && userInfoViewModel != null) {
                    infoText.setText("username: " + userInfoViewModel.userName + ", 您好！\n" + "userId: " + userInfoViewModel.userID+ "\n" + "bindedMobilePhton: " + userInfoViewModel.bindedMobilePhone + "\n" + userInfoViewModel.toString());
                    infoText.setVisibility(View.VISIBLE);
                    loginButton.setText("退出登录");
                } else {
                    loginButton.setText("未登录");
                }
            }
        }
    }
}
