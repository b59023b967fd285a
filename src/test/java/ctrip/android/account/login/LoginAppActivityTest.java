/*
 * Tests the login screen reached through the bus. One test runs a failed then a successful
 * password login and checks that LoginHelper and CtripBLoginManager both see the session. It then
 * logs the ticket out on the server and lets LoginHelper.checkLogin end the local session. A
 * second test writes a Bundle holding each kind of picture configuration to a Parcel. setUp resets
 * the server and initializes the SDKs before the login module, and tearDown takes down the screen
 * if a test built one.
 */
package ctrip.android.account.login;

import static ctrip.android.ctblogin.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import ctrip.android.account.login.ui.login.LoginAppActivity;
import ctrip.android.account.login.ui.login.LoginResultCallback;
import ctrip.android.bus.Bus;
import ctrip.android.ctblogin.LoginTestSupport;
import ctrip.android.ctbloginlib.manager.CtripBLoginHttpManager;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.ctbloginlib.manager.LoginHelper;
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData;
import ctrip.common.AppInitializer;
import standin.StandIn;

/** The account SDK's login screen: password login through AccountSDK.pwdLogin to LoginHelper. */
@RunWith(RobolectricTestRunner.class)
public class LoginAppActivityTest {
    /**
     * Kept as a field so tearDown can pause, stop and destroy the screen; it stays null in the
     * parcel test.
     */
    private ActivityController<LoginAppActivity> screen;

    @Before
    public void setUp() {
        LoginTestSupport.freshServer();
        // The general SDKs are initialized before login, in that order, on every test.
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
        AppInitializer.initLogin(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** A tap as a person makes it: the screen drops taps that come within 500 ms of the last one. */
    private static void tap(View view) {
        try {
            // A 600 ms pause keeps each tap past the 500 ms window counted from the previous one.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            // An interrupt is turned into an AssertionError so the test fails instead of tapping
            // early.
            throw new AssertionError(e);
        }
        view.performClick();
    }

    private static void type(View field, String text) {
        ((EditText) field.findViewById(R.id.login_app_edit_text)).setText(text);
    }

    @Test
    public void passwordLoginReachesLoginHelper() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the anonymous callback store its result, since it can only
        // capture effectively final locals.
        final LoginData[] result = {null};
        // The bus call starts the login screen from host; the intent it started is taken below to
        // build the real screen.
        Bus.callData(host, "accountUI/userLogin", null, new LoginResultCallback() {
            @Override
            public void onSuccess(LoginData loginData) {
                result[0] = loginData;
            }

            @Override
            public void onCancel() {
            }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        screen = Robolectric.buildActivity(LoginAppActivity.class, intent).setup();
        LoginAppActivity activity = screen.get();
        // The login button may appear later than setup, so it is waited for before typing.
        waitUntil(() -> activity.findViewById(R.id.login_app_do_login_button) != null);

        type(activity.findViewById(R.id.login_app_account_name_input), "vendor01");
        type(activity.findViewById(R.id.login_app_password_input), "wrong-password");
        tap(activity.findViewById(R.id.login_app_do_login_button));
        // the first login asks for the service agreement
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Accepting the agreement dialog is what lets the first attempt go on to the server.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.login_app_dialog_positive_button));
        // String.valueOf turns a missing toast into "null", so the check never meets a null before
        // the wrong-account-or-password toast arrives.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("账号或密码错误"));
        assertFalse(LoginHelper.isLogin());

        // The account name stays typed; only the password is replaced before the second attempt.
        type(activity.findViewById(R.id.login_app_password_input), "Vendor@2024");
        tap(activity.findViewById(R.id.login_app_do_login_button));
        waitUntil(() -> result[0] != null);
        assertTrue(LoginHelper.isLogin());
        // LoginHelper.onAppLogin copied the session into the B-login manager
        assertEquals("B10001", CtripBLoginManager.getInstance().getBuid());
        assertTrue(CtripBLoginManager.getInstance().isUserLogin());
        // The last three checks show the session has reached both LoginHelper and the B-login
        // manager: a B-login id of "B10001" and a logged-in state.
        LoginTestSupport.homeShellStays(activity);

        // The session check through AccountSDK.isLogin: once the ticket is
        // logged out on the server, the check logs the user out here too
        int logouts = StandIn.logged("logout").size();
        // Counting the "logout" entries first means only an entry from this call ends the wait.
        CtripBLoginHttpManager.getInstance().sendLogout(LoginHelper.getBticket());
        waitUntil(() -> StandIn.logged("logout").size() > logouts);
        LoginHelper.checkLogin();
        // The wait ends once checkLogin has found the ticket invalid and cleared the B-login
        // session.
        waitUntil(() -> !CtripBLoginManager.getInstance().isUserLogin());
    }

    /**
     * Four configurations are checked: a bitmap logo, a drawable logo, and a bitmap or drawable
     * background with no logo.
     */
    @Test
    public void pictureConfigurationsGoIntoTheSavedScreenState() {
        // The screens hand the config on in their fragments' arguments, which are written to a
        // parcel when the screen's state is saved (the app going to the background).
        LoginAppUiConfiguration[] configurations = {
                new LoginAppUiConfiguration(new LoginAppLogo.PicBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))),
                new LoginAppUiConfiguration(new LoginAppLogo.PicDrawable(new ColorDrawable(Color.RED))),
                new LoginAppUiConfiguration(LoginAppLogo.None.INSTANCE,
                        new LoginAppBackground.PicBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))),
                new LoginAppUiConfiguration(LoginAppLogo.None.INSTANCE, new LoginAppBackground.PicDrawable(new ColorDrawable(Color.RED))),
        };
        for (LoginAppUiConfiguration configuration : configurations) {
            Bundle arguments = new Bundle();
            // The BizInitConfig goes in as a Serializable, so writing the bundle serializes the
            // whole configuration graph with it.
            arguments.putSerializable("key_biz_init_config", new BizInitConfig(
                    Collections.emptyList(), Collections.emptyList(), configuration));
            Parcel parcel = Parcel.obtain();
            // The test passes only if this write throws nothing for every configuration.
            arguments.writeToParcel(parcel, 0);
            // The parcel is recycled straight away; nothing is read back from it.
            parcel.recycle();
        }
    }
}
