/*
 * Drives the launch screen from SplashActivity. On a first start it shows the consent dialog while
 * the saved consent flag is still false. Agreeing stores the flag and, after StandIn records the
 * upgrade check, moves on to the login screen. Rejecting stops the process through System.exit(0).
 * A saved session instead goes straight to MainActivity, which is then built and expected to log a
 * new getAdvisorPendingContract request. Asynchronous steps are awaited by polling the main
 * looper, and every test logs out afterwards.
 */
package com.ctrip.ctbeston.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.common.lib.permission.SharedPreferencesUtils;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Supplier;

import app.privacy2.PrivacyDialog;
import ctrip.android.ctblogin.LoginTestSupport;
import app.res.IdRes2;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, start before reset; the tests then look up StandIn entries with
        // last and logged.
        StandIn.start();
        StandIn.reset();
    }

    @After
    public void logOut() {
        // Runs after every test, so a session saved by logInAsUser does not carry into the next
        // test, where a first start must still show the consent dialog.
        LoginTestSupport.logOut();
    }

    /**
     * Polls the supplier until it gives a non-null value and returns that value, failing with an
     * AssertionError after 30 seconds of wall-clock time. Each round advances the paused main
     * looper by 100 ms so posted and delayed tasks run, then sleeps 20 ms of real time so work on
     * other threads can progress.
     */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        T result;
        // The value is read before the deadline is checked, so a supplier that is already non-null
        // returns at once without idling; a supplier that consumes what it reads, such as
        // getNextStartedActivity, hands its one result back here.
        while ((result = value.get()) == null) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return result;
    }

    @Test
    public void firstStartShowsTheConsentDialog() {
        // setup drives the activity through create, start and resume, so the dialog shown during
        // start-up is already the latest one.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        // The consent flag stays false while the dialog is unanswered; a missing key also reads as
        // false because false is the default passed in.
        assertFalse((Boolean) SharedPreferencesUtils.get(RuntimeEnvironment.getApplication(), "boot_permission_dialog_show", false));
    }

    @Test
    public void agreeingRunsInitBaseAndGoesOnToTheLoginScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Agreeing closes the dialog and stores true under the same key that the first test found
        // false.
        dialog.findViewById(IdRes2.common_boot_permission_positive_btn).performClick();

        assertFalse(dialog.isShowing());
        assertTrue((Boolean) SharedPreferencesUtils.get(RuntimeEnvironment.getApplication(), "boot_permission_dialog_show", false));
        // initBase asked the stand-in for a client id, then the upgrade check ran.
        waitFor(() -> StandIn.last("upgrade"));
        // The login screen is started from asynchronous work, so its intent is awaited rather than
        // read once.
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertNotNull(next.getComponent());
        assertEquals("ctrip.android.ctblogin.CtripBLoginActivity", next.getComponent().getClassName());
    }

    @Test
    public void rejectingEndsTheProcess() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The current manager is kept so the finally block can put it back whatever the click
        // does.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets every other permission check pass, so only exit is
            // blocked and restoring the old manager later is allowed.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            // Turns System.exit into a SecurityException that carries the status, so the test JVM
            // survives and can read the code; exit status 0 gives the message asserted below.
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.findViewById(IdRes2.common_boot_permission_negative_btn).performClick();
            // Reached only if the click returned without calling exit; an AssertionError is not a
            // SecurityException, so it escapes the catch and fails the test.
            throw new AssertionError("the process went on");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Rejecting leaves the consent flag at false.
        assertFalse((Boolean) SharedPreferencesUtils.get(RuntimeEnvironment.getApplication(), "boot_permission_dialog_show", false));
    }

    @Test
    public void aSavedSessionStartsInTheHomeShellWhichChecksTheContract() throws Exception {
        // an earlier login through the login screen saved the session (and the consent)
        LoginTestSupport.logInAsUser("vendor01");
        // Counts the contract checks already logged, for instance by the login just done, so the
        // final wait only passes on a new one from the home shell.
        long checks = StandIn.logged("request").stream().filter(r -> r.contains("getAdvisorPendingContract")).count();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash closes itself once it has handed off to the home shell.
        assertTrue(splash.isFinishing());

        // The home shell is built from the very intent the splash started, so it gets the same
        // extras.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        LoginTestSupport.waitRunning(() -> StandIn.logged("request").stream().filter(r -> r.contains("getAdvisorPendingContract")).count() > checks);
    }
}
