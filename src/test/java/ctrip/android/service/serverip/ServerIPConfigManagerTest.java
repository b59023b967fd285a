/*
 * Checks that ServerIPConfigManager's fetch throws before a server-IP data provider is set, and
 * that a fetch made after setting one still sends its request. The test polls StandIn's request
 * log, idling the main looper, until an entry containing getserverip appears or 10 s pass. setUp
 * starts and resets StandIn and sets the application context before each test.
 */
package ctrip.android.service.serverip;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.foundation.FoundationContextHolder;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerIPConfigManagerTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fetchBeforeTheProviderIsSetLeavesLaterFetchesFree() throws InterruptedException {
        ServerIPConfigManager manager = ServerIPConfigManager.getInstance();
        // The first fetch must fail with a RuntimeException, since no provider is set yet.
        assertThrows(RuntimeException.class, manager::fetchSeverIPConfigFromServer);

        // The provider builds a new ServerIpLocationDataModel on each call.
        ServerIPConfigManager.setServerIpDataProvider(ServerIPConfigManager.ServerIpLocationDataModel::new);
        manager.fetchSeverIPConfigFromServer();
        long end = System.currentTimeMillis() + 10000;
        // The request may go out later, so the loop idles the main looper every 5 ms while it
        // waits.
        while (!StandIn.logged("request").toString().contains("getserverip") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(StandIn.logged("request").toString().contains("getserverip"));
    }
}
