/*
 * Drives the code-based login flows on CtripBLoginActivity. A test opens the screen through
 * CtripBLoginActivityTest.openLogin and moves to a page by clicking its link. It then finds that
 * page's view with top, fills the fields and waits for the server's answer. Codes are never known
 * in advance: lastCodeSentTo reads the latest code the StandIn server logged for a phone or
 * address, so each flow requests a code, waits for its log entry, then types it. After every test
 * logOut ends any session and closeOpened destroys the screens, so the next test starts logged out
 * on a fresh server.
 */
package ctrip.android.ctblogin;

import static ctrip.android.ctblogin.CtripBLoginActivityTest.login;
import static ctrip.android.ctblogin.CtripBLoginActivityTest.openLogin;
import static ctrip.android.ctblogin.CtripBLoginActivityTest.shows;
import static ctrip.android.ctblogin.LoginTestSupport.lastCodeSentTo;
import static ctrip.android.ctblogin.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.ctblogin.countrycode.CTCountryCodesSelActivity;
import ctrip.android.ctblogin.fragment.CtripBLoginBindEmailFragment;
import ctrip.android.ctblogin.fragment.CtripBLoginBindMobileFragment;
import ctrip.android.ctblogin.fragment.CtripBLoginMobileFragment;
import ctrip.android.ctblogin.fragment.CtripBLoginNewPasswordFragment;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.common.AppInitializer;
import standin.StandIn;

/**
 * The B-side flows that run on codes the stand-in "sends": SMS login with the country code picker,
 * binding a mobile or e-mail after 501, and resetting the password.
 */
@RunWith(RobolectricTestRunner.class)
public class CtripBLoginCodeFlowsTest {

    @After
    public void closeScreens() {
        // Ends the session a successful flow left behind; it does nothing when neither the B-login
        // nor the IM session is logged in.
        LoginTestSupport.logOut();
        CtripBLoginActivityTest.closeOpened();
    }

    @Before
    public void setUp() {
        LoginTestSupport.freshServer();
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
    }

    /** The view of the fragment of that type on top of the login screen. */
    private static View top(CtripBLoginActivity activity, Class<? extends Fragment> type) {
        // Walks every fragment and keeps the last match, so when a page type occurs twice the
        // later one wins. Returns null when nothing matches or the matching fragment has no view
        // yet.
        View found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                found = fragment.getView();
            }
        }
        return found;
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Picks a country on the country code screen that the tap on rlCountryCode opened. */
    private static void pickCountry(CtripBLoginActivity activity, View page, String name) {
        // The tap starts CTCountryCodesSelActivity with startActivity. Robolectric only records
        // that start, so the picker is built by hand from the recorded intent.
        page.findViewById(R.id.rlCountryCode).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CTCountryCodesSelActivity picker = Robolectric.buildActivity(CTCountryCodesSelActivity.class, intent).setup().get();
        ListView list = findList(picker.getWindow().getDecorView());
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched on the start of their string form, so name must be the leading text
            // of the country's row; only the first matching row is clicked.
            if (String.valueOf(list.getItemAtPosition(i)).startsWith(name)) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        // A pick finishes the picker; if no row matched, nothing was clicked and this assertion
        // fails.
        assertTrue(picker.isFinishing());
    }

    /**
     * Depth-first search of the view tree that returns the first ListView met, or null if there is
     * none; this finds the picker's list without knowing its id.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void smsCodeLoginWithTheCountryCodePicker() {
        CtripBLoginActivity activity = openLogin();
        // tvBLoginLeft switches the login screen from the password form to the SMS page.
        activity.findViewById(R.id.tvBLoginLeft).performClick();
        waitUntil(() -> shows(activity, CtripBLoginMobileFragment.class));
        View page = top(activity, CtripBLoginMobileFragment.class);

        // the account's number under another country code is unknown to the service
        pickCountry(activity, page, "中国香港");
        // The picked row sets the page's country code label, here +852 for Hong Kong; with that
        // code the number is unknown, which gives the "this mobile number is bound to no account"
        // toast.
        assertEquals("+852", ((TextView) page.findViewById(R.id.tvCountryCodeName)).getText().toString());
        type(page, R.id.etBLoginMobile, "13800000001");
        page.findViewById(R.id.tvBVerificationCode).performClick();
        waitUntil(() -> "该手机号未绑定账号".equals(ShadowToast.getTextOfLatestToast()));

        // Back to mainland China; the typed number stays, and this time a code is logged for it.
        pickCountry(activity, page, "中国大陆");
        page.findViewById(R.id.tvBVerificationCode).performClick();
        waitUntil(() -> lastCodeSentTo("sms", "13800000001") != null);

        // Types a code certain to differ from the one sent: 111111 when the sent code is 000000,
        // otherwise 000000. The "wrong verification code" toast must follow, and no login may
        // happen.
        type(page, R.id.etBVerificationCode, "000000".equals(lastCodeSentTo("sms", "13800000001")) ? "111111" : "000000");
        page.findViewById(R.id.bBLoginBtn).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CtripBLoginManager.getInstance().isUserLogin());

        // The sent code logs in as the same user the password login gives, B10001, and the home
        // shell it starts must stay open.
        type(page, R.id.etBVerificationCode, lastCodeSentTo("sms", "13800000001"));
        page.findViewById(R.id.bBLoginBtn).performClick();
        waitUntil(() -> CtripBLoginManager.getInstance().isUserLogin());
        assertEquals("B10001", CtripBLoginManager.getInstance().getBLoginUserID());
        LoginTestSupport.homeShellStays(activity);
    }

    @Test
    public void bindingAMobileAfter501CompletesTheLogin() {
        CtripBLoginActivity activity = openLogin();
        // nobind2 has no bound mobile, so the login stops on the bind-mobile page instead of
        // logging in.
        login(activity, "nobind2", "Vendor@2024");
        waitUntil(() -> shows(activity, CtripBLoginBindMobileFragment.class));
        View page = top(activity, CtripBLoginBindMobileFragment.class);

        type(page, R.id.etBLoginMobile, "13900000003");
        page.findViewById(R.id.tvBVerificationCode).performClick();
        waitUntil(() -> lastCodeSentTo("sms", "13900000003") != null);
        type(page, R.id.etBVerificationCode, lastCodeSentTo("sms", "13900000003"));
        // Submitting the number with its code finishes the login; the server's bind log holds the
        // account and the number, separated by a space.
        page.findViewById(R.id.bBLoginBtn).performClick();

        waitUntil(() -> CtripBLoginManager.getInstance().isUserLogin());
        assertEquals("B10005", CtripBLoginManager.getInstance().getBLoginUserID());
        assertEquals("nobind2 13900000003", StandIn.last("bind"));
    }

    @Test
    public void bindingAnEmailAfter501CompletesTheLogin() {
        CtripBLoginActivity activity = openLogin();
        login(activity, "nobind3", "Vendor@2024");
        waitUntil(() -> shows(activity, CtripBLoginBindMobileFragment.class));
        // tvBLoginLeft on the bind-mobile page switches to binding an e-mail instead.
        top(activity, CtripBLoginBindMobileFragment.class).findViewById(R.id.tvBLoginLeft).performClick();
        waitUntil(() -> shows(activity, CtripBLoginBindEmailFragment.class));
        View page = top(activity, CtripBLoginBindEmailFragment.class);

        type(page, R.id.etBLoginAccount, "nobind@mail.example");
        page.findViewById(R.id.tvBVerificationCode).performClick();
        // E-mail codes are logged under the kind email, mobile codes under sms.
        waitUntil(() -> lastCodeSentTo("email", "nobind@mail.example") != null);
        type(page, R.id.etBVerificationCode, lastCodeSentTo("email", "nobind@mail.example"));
        page.findViewById(R.id.bBLoginBtn).performClick();

        waitUntil(() -> CtripBLoginManager.getInstance().isUserLogin());
        assertEquals("nobind3 nobind@mail.example", StandIn.last("bind"));
    }

    @Test
    public void resetPasswordFromTheLoginLinkThenLogInWithTheNewOne() {
        CtripBLoginActivity activity = openLogin();
        // tvBLoginRight is the forgot-password link on the login form.
        activity.findViewById(R.id.tvBLoginRight).performClick();
        waitUntil(() -> top(activity, ctrip.android.ctblogin.fragment.CtripBLoginGetPasswordFragment.class) != null);
        View ask = top(activity, ctrip.android.ctblogin.fragment.CtripBLoginGetPasswordFragment.class);
        type(ask, R.id.etBLoginAccount, "vendor02");
        // Submitting the account opens the new-password page; its code goes to the mobile the
        // server holds for vendor02, which the wait below expects to be 13800000004.
        ask.findViewById(R.id.bBLoginBtn).performClick();
        waitUntil(() -> shows(activity, CtripBLoginNewPasswordFragment.class));

        View page = top(activity, CtripBLoginNewPasswordFragment.class);
        page.findViewById(R.id.tvBVerificationCode).performClick();
        waitUntil(() -> lastCodeSentTo("sms", "13800000004") != null);
        type(page, R.id.etBVerificationCode, lastCodeSentTo("sms", "13800000004"));
        type(page, R.id.etBLoginPassword, "Fresh@2025");
        page.findViewById(R.id.bBLoginBtn).performClick();
        // Success is seen only through the "password changed" toast.
        waitUntil(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // back on the login page: the old password fails, the new one logs in
        login(activity, "vendor02", "Vendor@2024");
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login(activity, "vendor02", "Fresh@2025");
        waitUntil(() -> CtripBLoginManager.getInstance().isUserLogin());
        // As in the SMS test, the home shell started by the login must run its user check and stay
        // open.
        LoginTestSupport.homeShellStays(activity);

        // goBLogin with login type 1 opens the same "forgot password" page directly
        CtripBLoginActivity direct = CtripBLoginActivityTest.openLogin(1);
        // No wait is needed here: the forgot-password page is already present once openLogin's
        // setup returns.
        assertTrue(shows(direct, ctrip.android.ctblogin.fragment.CtripBLoginGetPasswordFragment.class));
    }
}
