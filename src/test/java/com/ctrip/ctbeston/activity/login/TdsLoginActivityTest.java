/*
 * Runs the TDS login end to end. The login screen loads a captcha. The forgotten-password screen
 * then sends a code to the account's phone and sets a new password. After that the old password is
 * refused and the new one logs in to MainActivity. The helpers type into an input row's inner
 * field and read the current captcha from StandIn's latest captcha entry, and each asynchronous
 * step is awaited with waitUntil.
 */
package com.ctrip.ctbeston.activity.login;

import static ctrip.android.ctblogin.LoginTestSupport.lastCodeSentTo;
import static ctrip.android.ctblogin.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.res.IdRes2;
import ctrip.android.ctblogin.LoginTestSupport;
import ctrip.common.AppInitializer;
import ctrip.foundation.sp.SharedPreferenceUtil;
import standin.StandIn;

/** The TDS login with its image captcha and its forgotten-password screen. */
@RunWith(RobolectricTestRunner.class)
public class TdsLoginActivityTest {

    @Before
    public void setUp() {
        // Each test starts from a fresh server state and only then initializes the app's SDKs
        // against the test application.
        LoginTestSupport.freshServer();
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
    }

    /**
     * Input rows wrap their EditText under input_content, so the text goes into that inner field
     * rather than the row view.
     */
    private static void type(View row, String text) {
        ((EditText) row.findViewById(IdRes2.input_content)).setText(text);
    }

    /**
     * The captcha entry holds the code after its first space; with no space indexOf gives -1 and
     * the whole line comes back, and with no entry yet the call fails on null.
     */
    private static String captcha() {
        String line = StandIn.last("captcha");
        return line.substring(line.indexOf(' ') + 1);
    }

    @Test
    public void captchaLoginAndForgottenPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen asks for a captcha as it opens; the test waits for that first one
        // before anything else.
        waitUntil(() -> StandIn.last("captcha") != null);

        // the forgotten-password screen: a code to the account's phone, then the new password
        login.findViewById(IdRes2.forget_password).performClick();
        // The forgotten-password screen is built from the intent the login screen started on the
        // click.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(forget.findViewById(IdRes2.mobile_parent), "tdsvendor");
        forget.findViewById(IdRes2.sms_parent).findViewById(IdRes2.function_text).performClick();
        // Waits for the code to reach the phone number the server holds for the typed account,
        // then types that same code.
        waitUntil(() -> lastCodeSentTo("sms", "13800000007") != null);
        type(forget.findViewById(IdRes2.sms_parent), lastCodeSentTo("sms", "13800000007"));
        type(forget.findViewById(IdRes2.password_parent), "Fresh@2025");
        forget.findViewById(IdRes2.finish).performClick();
        // peek leaves the intent queued, so the next line can still take it with
        // getNextStartedActivity.
        waitUntil(() -> shadowOf(forget).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(forget).getNextStartedActivity().getComponent().getClassName());

        // the old password is refused with the server's message, the new one logs in
        int captchas = StandIn.logged("captcha").size();
        // The captcha count taken just above is the baseline for spotting the fresh captcha that
        // follows the failed attempt.
        type(login.findViewById(IdRes2.login_input_item), "tdsvendor");
        ((EditText) login.findViewById(IdRes2.input_password)).setText("Vendor@2024");
        // Each attempt types the captcha shown at that moment, read from StandIn's latest entry.
        type(login.findViewById(IdRes2.code_parent), captcha());
        login.findViewById(IdRes2.login).performClick();
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // a failed login fetches a fresh captcha
        waitUntil(() -> StandIn.logged("captcha").size() > captchas);

        ((EditText) login.findViewById(IdRes2.input_password)).setText("Fresh@2025");
        // The failed attempt replaced the captcha, so the newly fetched one is read again.
        type(login.findViewById(IdRes2.code_parent), captcha());
        login.findViewById(IdRes2.login).performClick();
        // A successful login stores "T" under login_status; the empty default keeps the wait going
        // until then.
        waitUntil(() -> "T".equals(SharedPreferenceUtil.getString("login_status", "")));
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Login hands over to MainActivity and closes itself.
        assertTrue(login.isFinishing());
    }
}
