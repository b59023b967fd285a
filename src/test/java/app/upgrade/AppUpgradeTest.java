/*
 * Publishes a version through UpgradeServices, runs AppUpgradeHelper.checkForUpgrade on a bare
 * activity and follows its dialogs. The result field holds the last status the listener reported.
 * waitFor pumps the main looper until a condition holds, failing after 30 s. A newer version leads
 * to the upgrade dialog, a download whose saved bytes match the published ones, and an install
 * intent. A version no newer reports RESULT_RESPONSE_NULL.
 */
package app.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import ctrip.common.ViewIds;
import ctrip.foundation.FoundationContextHolder;
import standin.StandIn;
import standin.services.UpgradeServices;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUpgradeTest {
    private Activity activity;
    /**
     * Starts at -1, so a test can wait until any status has been reported.
     */
    private final AtomicInteger result = new AtomicInteger(-1);

    @Before
    public void setUp() {
        // reset after start clears anything published by an earlier test.
        StandIn.start();
        StandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The context holder is filled before the helper or the activity runs.
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // 300 * 1024 + 17 = 307217 bytes, not a whole number of KiB. Seed 7 gives the same bytes
        // on every run, compared byte by byte after the download.
        byte[] apk = new byte[300 * 1024 + 17];
        new Random(7).nextBytes(apk);
        // Version code 900000 also names the saved file, upgrade/900000.apk, read below.
        StandIn.service(UpgradeServices.class).publish(900000L, "9.0.0", "新版本", "修复问题", false, apk);

        AppUpgradeHelper.getInstance().checkForUpgrade(activity, (status, msg) -> result.set(status), "test");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        upgrade.findViewById(ViewIds.upgrade_confirm).performClick();
        // Checked at once after the click, so the download start is reported synchronously by the
        // click.
        assertEquals(UpgradeResultListener.RESULT_APK_DOWNLOAD_BEGIN, result.get());

        // The install dialog follows the download; its primary button installs.
        waitFor(() -> ShadowDialog.getLatestDialog() != upgrade && ShadowDialog.getLatestDialog() != null);
        Dialog install = ShadowDialog.getLatestDialog();
        File saved = new File(activity.getExternalFilesDir(null), "upgrade/900000.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        findButton(install.getWindow().getDecorView(), "安装").performClick();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The package is handed over as a content URI under the app's file provider authority, not
        // as a file path.
        assertTrue(intent.getData().toString().startsWith("content://com.ctrip.ctripbest.fileprovider/"));
    }

    @Test
    public void noNewerVersionGoesOn() throws Exception {
        // Version code 1 is no newer than the installed app, so no dialog is expected.
        StandIn.service(UpgradeServices.class).publish(1L, "0.0.1", "旧版本", "", false, new byte[10]);
        AppUpgradeHelper.getInstance().checkForUpgrade(activity, (status, msg) -> result.set(status), "test");
        waitFor(() -> result.get() != -1);
        assertEquals(UpgradeResultListener.RESULT_RESPONSE_NULL, result.get());
    }

    /**
     * Depth-first search for a Button with exactly this text. It returns null when there is none,
     * and the caller's performClick then throws NullPointerException.
     */
    private static View findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
