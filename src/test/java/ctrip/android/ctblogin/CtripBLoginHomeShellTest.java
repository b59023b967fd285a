/*
 * Follows a password login onto the home shell and a logout back to the login screen, both routed
 * through the Bus: beston/getMainActivity names the home activity and beston/logout ends the
 * session. Each test first resets the server and initialises the SDKs. Afterwards it logs out if
 * still logged in and destroys the screens it opened.
 */
package ctrip.android.ctblogin;

import static ctrip.android.ctblogin.CtripBLoginActivityTest.login;
import static ctrip.android.ctblogin.CtripBLoginActivityTest.openLogin;
import static ctrip.android.ctblogin.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ctrip.android.bus.Bus;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.common.AppInitializer;
import standin.StandIn;

/** The B-login's way to the home shell and back out by logout, through the beston bus. */
@RunWith(RobolectricTestRunner.class)
public class CtripBLoginHomeShellTest {

    @Before
    public void setUp() {
        LoginTestSupport.freshServer();
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeScreens() {
        LoginTestSupport.logOut();
        CtripBLoginActivityTest.closeOpened();
    }

    @Test
    public void passwordLoginGoesOnToTheHomeShell() {
        CtripBLoginActivity activity = openLogin();
        login(activity, "vendor01", "Vendor@2024");

        waitUntil(() -> CtripBLoginManager.getInstance().isUserLogin());
        assertEquals("B10001", CtripBLoginManager.getInstance().getBLoginUserID());
        // The expected home class is asked from the bus, so the check follows whatever class
        // beston/getMainActivity returns; the login screen must start that class and finish
        // itself.
        Class<?> home = (Class<?>) Bus.callData(activity, "beston/getMainActivity");
        assertNotNull(home);
        assertEquals(home.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }


    @Test
    public void logoutReturnsToTheLoginScreenWithTheSessionGone() {
        login(openLogin(), "vendor01", "Vendor@2024");
        waitUntil(() -> CtripBLoginManager.getInstance().isUserLogin());
        // The ticket is kept before the logout, because the manager empties it and the server's
        // logout log is matched against it.
        String ticket = CtripBLoginManager.getInstance().getBLoginTicket();

        // A bare FragmentActivity hosts the logout call; the login screen it starts for a result
        // is read from it at the end.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bus.callData(home, "beston/logout");
        // the TDS logout and the B-login logout (24862, with the ticket) reach the sign-in service
        waitUntil(() -> StandIn.logged("logout").contains(ticket)
                && StandIn.logged("logout").stream().anyMatch(line -> line.startsWith("tds ")));
        assertFalse(CtripBLoginManager.getInstance().isUserLogin());
        assertEquals("", CtripBLoginManager.getInstance().getBLoginTicket());
        Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CtripBLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
