/*
 * Robolectric tests that launch SplashActivity, click the consent dialog's positive button, and
 * then check which monitors started and what they reported. Each test puts the monitor configs it
 * needs into the NetServices configs map before the activity is built. Results are read from three
 * places: CTMonitor's module registry, log lines under the UBT and CTMonitor tags, and
 * ToolsServices' recorded block reports. The waitFor helper drives the main looper until the
 * asynchronous reports appear.
 */
package monitor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.res.IdRes2;
import com.ctrip.ctbeston.activity.login.SplashActivity;
import ctrip.business.performance.CTMonitor;
import standin.StandIn;
import standin.services.NetServices;
import standin.services.ToolsServices;

/** Agreeing to the consent starts the monitors with the remote config, and they report through UBT. */
@RunWith(RobolectricTestRunner.class)
public class MonitorInitializerTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
    }

    /**
     * Checks the condition before idling, so a condition that already holds returns at once.
     * Otherwise each round advances the main looper's clock by 100 ms, so delayed tasks come due,
     * then sleeps 20 ms so other threads can post. After 30000 ms of wall time it throws an
     * AssertionError naming what.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static boolean ubtLogged(String text) {
        // Matches a substring anywhere in any message ShadowLog holds under the UBT tag, so a
        // longer line that contains the text also counts.
        return ShadowLog.getLogsForTag("UBT").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void theMonitorsStartWithTheRemoteConfigAndReport() throws Exception {
        NetServices net = StandIn.service(NetServices.class);
        net.configs.put("CTBelvaRenConfig", "{\"enable\":true,\"reportBlock\":true}");
        // Block monitoring is enabled and hitch monitoring is disabled, which is why block must be
        // present and hitch null below. No memory config is put at all, and memory is expected to
        // be null too.
        net.configs.put("CTHitchMonitorConfig", "{\"enable\":false}");

        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        // The consent dialog is the latest dialog that setup left showing. Clicking its positive
        // button is the step the monitors are expected to follow.
        consent.findViewById(IdRes2.common_boot_permission_positive_btn).performClick();

        waitFor("the device level report", () -> ubtLogged("metric o_app_device_level"));
        assertNotNull(CTMonitor.getModule("block"));
        assertNull(CTMonitor.getModule("hitch"));
        assertNull(CTMonitor.getModule("memory"));
    }

    /**
     * Sleeps 700 ms on whichever thread runs it. Posted to the main looper, it holds the main
     * thread past the 400 ms blockThresholdMillis of the second test, and its own name is what
     * that test looks for in the reported stack.
     */
    private static void stallTheMainThread() {
        try {
            Thread.sleep(700);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The main looper runs the real Looper.loop, which writes its message logging, only in this looper mode (as on a device). */
    @Test
    @LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
    public void aStallOfTheMainThreadPastTheThresholdIsReportedAsABlock() throws Exception {
        StandIn.service(NetServices.class).configs.put("CTBelvaRenConfig", "{\"enable\":true,\"reportBlock\":true,\"blockThresholdMillis\":400}");

        // In INSTRUMENTATION_TEST mode the main looper runs on its own thread, apart from the test
        // thread, so building the activity and clicking the button must run there through
        // runOnMainSync.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            Robolectric.buildActivity(SplashActivity.class).setup();
            ShadowDialog.getLatestDialog().findViewById(IdRes2.common_boot_permission_positive_btn).performClick();
        });
        waitFor("the block monitor", () -> CTMonitor.getModule("block") != null);

        // Posted from the test thread, so the stall occupies the main looper thread while waitFor
        // keeps polling the logs.
        new Handler(Looper.getMainLooper()).post(MonitorInitializerTest::stallTheMainThread);
        waitFor("the block report of the stall", () -> ShadowLog.getLogsForTag("UBT").stream().anyMatch(
                item -> item.msg.contains("metric o_block_report") && item.msg.contains("stallTheMainThread")));
        waitFor("the upload's result", () -> ShadowLog.getLogsForTag("CTMonitor").stream().anyMatch(item -> item.msg.startsWith("ReportBlock result:")));
        assertTrue(ShadowLog.getLogsForTag("CTMonitor").stream().anyMatch(item -> item.msg.contains("\"Ack\":\"Success\"")));
        com.alibaba.fastjson.JSONObject report = StandIn.service(ToolsServices.class).blockReports.get(0);
        // The first recorded block report must name the stalling method in its stackTrace. Its
        // blockTimeMillis must also appear in a UBT line, which ties the uploaded report to the
        // tracked metric.
        assertTrue(report.getString("stackTrace").contains("stallTheMainThread") && ubtLogged("blockTimeMillis=" + report.getLong("blockTimeMillis")));
    }
}
