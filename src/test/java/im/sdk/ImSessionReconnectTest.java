package im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.ctrip.implus.lib.sdkenum.ConnectionStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.account.ChatConfig;
import ctrip.android.bus.Bus;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.IMService;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import ctrip.common.AppInitializer;
import standin.StandIn;
import standin.services.ImServices;
import standin.xmpp.XmppStandIn;

/**
 * The IM session from the app's login (implus/login): online over XMPP, back online by itself
 * after the connection drops, and ended by implus/disconnect and implus/logout.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSessionReconnectTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.initSdks(app);
        ImServices im = StandIn.service(ImServices.class);
        im.addAgent("agent1", "Agent One").options.put("update_agent_nickname", "Y");
        im.signIn("ticket-1", "agent1");
        // Android binds the IM service the SDK asks for; Robolectric needs to be told which.
        IMService service = Robolectric.setupService(IMService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class),
                service.onBind(new Intent()));
    }

    private static void await(int seconds, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean connected() {
        return IMSDK.getService(IMConnectionService.class).isConnected();
    }

    private static XmppStandIn loggedIn() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The tests of a class share one process: the previous test's IM session ends first.
        Bus.callData(app, "implus/logout");
        assertEquals(Boolean.TRUE, Bus.callData(app, "implus/login", "agent1", "ticket-1"));
        XmppStandIn xmpp = XmppStandIn.get();
        await(15, () -> xmpp.isOnline("agent1") && connected());
        // The login and the app's own connect each bring the channel online, the second in place
        // of the first connection: the tests go on once they have settled.
        Thread.sleep(3000);
        await(15, () -> xmpp.isOnline("agent1") && connected());
        return xmpp;
    }

    @Test
    public void droppedConnectionComesBackUntilDisconnect() throws Exception {
        XmppStandIn xmpp = loggedIn();
        // The agent's own options are read under the owner code the login gave the SDK.
        await(15, () -> ChatConfig.getInstance().isAgentNicknameUpdatable());

        List<ConnectionStatus> statuses = new CopyOnWriteArrayList<>();
        IMPlusClient.getService(ConnectionApi.class).addConnectionListener(statuses::add);
        xmpp.drop("agent1");
        await(15, () -> statuses.contains(ConnectionStatus.DISCONNECTED));
        // The reconnection manager tries again after its 5 to 15 seconds.
        await(30, () -> xmpp.isOnline("agent1") && connected());
        await(5, () -> statuses.get(statuses.size() - 1) == ConnectionStatus.CONNECTED);

        assertEquals(Boolean.TRUE, Bus.callData(RuntimeEnvironment.getApplication(), "implus/disconnect"));
        await(15, () -> !xmpp.isOnline("agent1") && !connected());
        assertTrue(IMPlusClient.getInstance().isInitialized());
        // A connection ended on purpose is not brought back.
        Thread.sleep(2000);
        assertFalse(xmpp.isOnline("agent1"));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        XmppStandIn xmpp = loggedIn();
        Bus.callData(RuntimeEnvironment.getApplication(), "implus/logout");
        await(15, () -> !xmpp.isOnline("agent1") && !connected());
        assertFalse(IMPlusClient.getInstance().isInitialized());
        Thread.sleep(2000);
        assertFalse(xmpp.isOnline("agent1"));
    }
}
