/*
 * Opens a demo screen for B-side login. action starts the nested activity, which reads login state
 * from the CtripBLoginManager singleton and, on each button press, either logs out or opens the
 * login page. Results come back two ways. onActivityResult refreshes the labels from that manager
 * when the login page returns OK with its request code. The event-bus subscriber refreshes them
 * from CtripLoginManager when a login event succeeds. The activity registers with CtripEventBus in
 * onCreate and unregisters in onDestroy, so the subscriber runs only while the screen exists.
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
import ctrip.android.ctbloginlib.CtripBLoginRequsetModel;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.view.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BLoginModuleEntry {

    /**
     * Called by the module demo list (ctrip.base.MainActivity) on the entry it lists: opens the
     * demo screen.
     */
    public void action(Activity activity) {
        activity.startActivity(new Intent(activity, BLoginDemoActity.class));
    }

    private static boolean loginFlag = false;

    /**
     * Keeps no login state of its own; every label update re-reads the manager, so the screen
     * follows whatever the manager reports.
     */
    public static class BLoginDemoActity extends CtripBaseActivity {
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
            // Hidden by default and shown only when a logged-in state is found, here or in a later
            // callback.
            infoText.setVisibility(View.GONE);
            if (CtripBLoginManager.getInstance().isUserLogin()) {
                infoText.setText( ", 您好！\n" + "BUId: " + CtripBLoginManager.getInstance().getBLoginUserID() + "\n" + "BTicket: " + CtripBLoginManager.getInstance().getBLoginTicket());
                infoText.setVisibility(View.VISIBLE);
                loginButton.setText("退出登录");
            } else {
                loginButton.setText("未登录");
            }
        }

        /**
         * Branches on the manager's state, not on the button label. When logged in, it resets the
         * UI and then calls bLoginOut. Otherwise it builds a request and passes it to goBLogin
         * with this activity, and the outcome returns through onActivityResult.
         */
        public void toggleLogin() {
            if (CtripBLoginManager.getInstance().isUserLogin()) {
                loginButton.setText("未登录");
                infoText.setVisibility(View.GONE);
                CtripBLoginManager.getInstance().bLoginOut();
            } else {
                CtripBLoginRequsetModel model;
                // With no stored login model, the third source-account argument is false.
                // Otherwise it is copied from the stored model's getIsNeedSourceAccount, so that
                // setting carries over from an earlier request. All other builder values match in
                // both branches.
                if (CtripBLoginManager.getInstance().getCtripBLoginModel() == null) {
                    model = new CtripBLoginRequsetModel.LoginModelBuilder("3").setShowSourceAccount(true, "4", false).setNeedCtripTicket(true).setShowLoading(true).creat();
                } else {
                    model = new CtripBLoginRequsetModel.LoginModelBuilder("3").setShowSourceAccount(true, "4", CtripBLoginManager.getInstance().getCtripBLoginModel().getIsNeedSourceAccount()).setNeedCtripTicket(true).setShowLoading(true).creat();
                }
                CtripBLoginManager.getInstance().goBLogin(model, this);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Any result other than RESULT_OK, such as leaving the login page, leaves the screen
            // unchanged.
            if (resultCode == RESULT_OK) {
                // request code used by the B-login page
                if (requestCode == CtripBLoginManager.getInstance().BEST_LOGIN_DEFAULT_REQUEST_CODE) {
                    // Re-reads state rather than assuming success. When logged in, it shows the
                    // user ID and ticket and offers logout. Otherwise only the button label is
                    // reset, and infoText keeps its current visibility.
                    if (CtripBLoginManager.getInstance().isUserLogin()) {
                        infoText.setText( ", 您好！\n" + "BUId: " + CtripBLoginManager.getInstance().getBLoginUserID() + "\n" + "BTicket: " + CtripBLoginManager.getInstance().getBLoginTicket());
                        infoText.setVisibility(View.VISIBLE);
                        loginButton.setText("退出登录");
                    } else {
                        loginButton.setText("未登录");
                    }
                }
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Matches the register call in onCreate; without it the bus could keep delivering
            // events to this destroyed activity.
            CtripEventBus.unregister(this);
        }

        /**
         * Runs on the main thread so it can update views. Failed events are ignored. On success
         * the text comes from CtripLoginManager's member model, not the B-login manager. A null
         * model or a non-member login only resets the button label.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(LoginEvents.CtripLoginEvent object) {
            if (object.success) {
                LoginUserInfoViewModel userInfoViewModel = CtripLoginManager.getUserModel();
                if (CtripLoginManager.isMemberLogin() && userInfoViewModel != null) {
                    infoText.setText("accountName: " + userInfoViewModel.userName + ", 您好！\n" + "userId: " + userInfoViewModel.userID+ "\n" + "bindedMobilePhton: " + userInfoViewModel.bindedMobilePhone + "\n" + userInfoViewModel.toString());
                    infoText.setVisibility(View.VISIBLE);
                    loginButton.setText("退出登录");
                } else {
                    loginButton.setText("未登录");
                }
            }
        }
    }
}
