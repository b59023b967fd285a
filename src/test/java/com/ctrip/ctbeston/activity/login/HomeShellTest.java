/*
 * Each test starts from a fresh server, logs in as vendor01 through LoginTestSupport, and checks
 * the resulting MainActivity; every test logs out afterwards. One test covers the configured home
 * tab, switching tabs and hiding the tab bar. One marks vendor01's contract as needing a signature
 * and expects a dialog while the shell stays open. One ends the session on the server, then sends
 * the app-active broadcast and expects the shell to finish.
 */
package com.ctrip.ctbeston.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.ctrip.ctbeston.fragment.WebViewFragment;

import ctrip.android.ctblogin.LoginTestSupport;
import ctrip.android.ctbloginlib.manager.CtripBLoginHttpManager;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import res.R;
import standin.StandIn;
import standin.services.HomeServices;
import standin.services.LoginServices;

@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    @Before
    public void setUp() {
        LoginTestSupport.freshServer();
    }

    @After
    public void logOut() {
        LoginTestSupport.logOut();
    }

    /**
     * Never fails by itself: after at most 200 rounds of 25 ms (about 5 s) it returns, and the
     * following assert reports the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void homeShellShowsTheConfiguredHomePageAndItsTabBarFollowsThePage() {
        MainActivity home = LoginTestSupport.logInAsUser("vendor01");
        assertEquals(MainActivity.TAB_HOME, home.getCurrentTab());
        assertTrue(home.getTabFragment(MainActivity.TAB_HOME) instanceof WebViewFragment);
        assertEquals("https://m.vendor.example/webapp/vacations/bestone/index", home.getTabUrl(MainActivity.TAB_HOME));

        home.findViewById(R.id.main_tab_order).performClick();
        assertEquals(MainActivity.TAB_ORDER, home.getCurrentTab());
        assertTrue(home.getTabFragment(MainActivity.TAB_ORDER) instanceof WebViewFragment);

        home.hideTabBar();
        // Hiding sets GONE, not INVISIBLE, so the bar takes no space.
        assertEquals(View.GONE, home.findViewById(R.id.main_tab_bar).getVisibility());
        home.showTabBar();
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_tab_bar).getVisibility());
    }

    @Test
    public void unsignedShopIsAskedToSign() {
        // vendor01's party (the digits of its buid, B10001)
        HomeServices.Contract contract = StandIn.service(HomeServices.class).contract(10001L);
        contract.advisorId = 55;
        contract.effective = false;
        contract.needSign = true;
        // The contract is changed before the login, so the check made on entering the shell sees
        // it.
        MainActivity home = LoginTestSupport.logInAsUser("vendor01");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("您的店铺未签约，请签约完成后再登录", shadowOf(dialog).getMessage().toString());
        // The shell stays open behind the dialog rather than finishing.
        assertTrue(!home.isFinishing());
    }

    @Test
    public void checkWithoutAValidSessionLogsOutAndCloses() {
        MainActivity home = LoginTestSupport.logInAsUser("vendor01");
        // the session ends on the server (the app's B-login logout request); back in front, the shell checks again
        String ticket = CtripBLoginManager.getInstance().getBLoginTicket();
        // The logout goes straight to the server, so the app still holds the ticket and believes
        // it is signed in.
        CtripBLoginHttpManager.getInstance().sendLogout(ticket);
        // Waits until the server has dropped the ticket, so the check that follows cannot still
        // find a valid session.
        LoginTestSupport.waitUntil(() -> StandIn.service(LoginServices.class).signedIn(ticket) == null);
        // This broadcast makes the shell check the session again, as when the app comes back to
        // the front.
        home.sendBroadcast(new Intent("APPLICATION_BECOME_ACTIVE"));
        waitFor(home::isFinishing);
        assertTrue(home.isFinishing());
    }
}
