/*
 * Drives the B-side login screen under Robolectric through the same goBLogin intent the app uses.
 * Each test resets the StandIn server and initialises the SDKs, opens CtripBLoginActivity, types
 * credentials and clicks. It then polls with waitUntil until a toast, a fragment or the login
 * manager's state shows the server's answer. Controllers of every opened screen are collected in
 * the static opened list and torn down after each test. The other login test classes reuse
 * openLogin, login, shows and closeOpened. The session test also puts a CTBLoginProvider into the
 * manager singleton and sets it back to null at its end.
 */
package ctrip.android.ctblogin;

import static ctrip.android.ctblogin.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.bus.Bus;
import ctrip.android.ctblogin.fragment.CtripBLoginBindMobileFragment;
import ctrip.android.ctblogin.fragment.CtripBLoginGetPasswordFragment;
import ctrip.android.ctbloginlib.CTBLoginProvider;
import ctrip.android.ctbloginlib.CtripBLoginRequsetModel;
import ctrip.android.ctbloginlib.manager.CtripBLoginHttpManager;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.common.AppInitializer;
import standin.StandIn;

/** The B-side password login and the session check at start, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CtripBLoginActivityTest {

    /** Login screens opened by a test, closed after it so their pages stop hearing the event bus. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        closeOpened();
    }

    public static void closeOpened() {
        // Drives each controller through pause, stop and destroy, the order a finishing activity
        // goes through. Clearing the list afterwards keeps a later test from destroying the same
        // controllers a second time.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /**
     * Every test starts from a freshly started and reset server and from SDKs initialised on the
     * test application.
     */
    @Before
    public void setUp() {
        LoginTestSupport.freshServer();
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
    }

    /** Opens the login screen the way the splash screen does, through goBLogin. */
    public static CtripBLoginActivity openLogin() {
        return openLogin(0);
    }

    /** Login type 0 opens the password login, 1 the "forgot password" page. */
    static CtripBLoginActivity openLogin(int loginType) {
        // The plain FragmentActivity only hosts the goBLogin call. Robolectric records the
        // activity it starts for a result instead of launching it, and that recorded intent is
        // used to build the real login screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // loginType is carried in the model, so type 1 lands on the forgot-password page instead
        // of the password form.
        CtripBLoginRequsetModel model = new CtripBLoginRequsetModel.LoginModelBuilder("3", loginType)
                .setNeedCtripTicket(true).setShowLoading(true).creat();
        CtripBLoginManager.getInstance().goBLogin(model, host);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // setup() runs create, start and resume, so the screen's views exist before the agreement
        // icon is clicked.
        ActivityController<CtripBLoginActivity> controller = Robolectric.buildActivity(CtripBLoginActivity.class, intent).setup();
        opened.add(controller);
        CtripBLoginActivity activity = controller.get();
        // ticks the service agreement, which login requires
        activity.findViewById(R.id.ivSelectIcon).performClick();
        return activity;
    }

    /** Types the account and password and taps login. */
    public static void login(CtripBLoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.etBLoginAccount)).setText(account);
        ((EditText) activity.findViewById(R.id.etBLoginPassword)).setText(password);
        // Setting the texts and clicking is all; the answer arrives asynchronously, so callers
        // follow this with waitUntil.
        activity.findViewById(R.id.bBLoginBtn).performClick();
    }

    /**
     * Returns true as soon as any fragment in the support fragment manager is an instance of type,
     * subclasses included; an activity with no fragments gives false.
     */
    static boolean shows(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginAnswersOpenTheirScreens() {
        CtripBLoginActivity activity = openLogin();
        login(activity, "vendor01", "wrong-password");
        // Each failed login is awaited by its own toast ("account or password wrong", then
        // "account does not exist") before the next attempt, so the second wait cannot be met by
        // the first answer.
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login(activity, "nobody", "Vendor@2024");
        waitUntil(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CtripBLoginManager.getInstance().isUserLogin());

        // 401: first login, the set-password screen opens
        login(activity, "newvendor", "Init@1234");
        waitUntil(() -> shows(activity, CtripBLoginGetPasswordFragment.class));

        // 501: no bound mobile, the bind-mobile screen opens
        CtripBLoginActivity second = openLogin();
        login(second, "nobind", "Vendor@2024");
        waitUntil(() -> shows(second, CtripBLoginBindMobileFragment.class));
        assertFalse(CtripBLoginManager.getInstance().isUserLogin());
    }

    @Test
    public void sessionCheckKeepsALiveTicketAndLogsOutAForgottenOne() {
        login(openLogin(), "vendor01", "Vendor@2024");
        waitUntil(() -> CtripBLoginManager.getInstance().isUserLogin());

        // One-element array so the anonymous provider can write the flag that the waitUntil lambda
        // reads.
        final boolean[] restored = {false};
        CtripBLoginManager.getInstance().setBLoginProvider(new CTBLoginProvider() {
            @Override
            public void onLoginComplete(boolean isSuccess) {
                restored[0] = isSuccess;
            }

            @Override
            public void onLoginOutComplete() {
            }
        });
        // With a ticket the server still knows, checkSession reports success through
        // onLoginComplete(true).
        CtripBLoginManager.getInstance().checkSession();
        waitUntil(() -> restored[0]);
        assertTrue(CtripBLoginManager.getInstance().isUserLogin());

        // the ticket is logged out on the server (the app's own B-login logout request)
        int logouts = StandIn.logged("logout").size();
        CtripBLoginHttpManager.getInstance().sendLogout(CtripBLoginManager.getInstance().getBLoginTicket());
        waitUntil(() -> StandIn.logged("logout").size() > logouts);
        // This second check finds the ticket gone on the server; the manager then drops the login
        // and empties its ticket.
        CtripBLoginManager.getInstance().checkSession();
        waitUntil(() -> !CtripBLoginManager.getInstance().isUserLogin());
        assertEquals("", CtripBLoginManager.getInstance().getBLoginTicket());
        // Takes the provider out of the singleton so later tests do not call into this test's
        // array.
        CtripBLoginManager.getInstance().setBLoginProvider(null);
    }
}
