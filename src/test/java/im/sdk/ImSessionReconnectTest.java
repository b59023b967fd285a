package im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.lib.sdkenum.ConnectionStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.account.ChatConfig;
import ctrip.android.bus.Bus;
import ctrip.android.ctblogin.LoginTestSupport;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import standin.StandIn;
import standin.services.ImServices;
import standin.xmpp.XmppStandIn;

/**
 * The IM session the home shell starts after a login through the login screen (implus/login):
 * online over XMPP, back online by itself after the connection drops, and ended by
 * implus/disconnect and implus/logout.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSessionReconnectTest {

    private MainActivity home;

    @Before
    public void setUp() {
        LoginTestSupport.freshServer();
        // vendor01's agent (b10001, its buid in lower case) may change its nickname.
        StandIn.service(ImServices.class).agent("B10001").options.put("update_agent_nickname", "Y");
    }

    @After
    public void tearDown() {
        // The tests of a class share one process: the next one starts signed out.
        LoginTestSupport.logOut();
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

    private XmppStandIn loggedIn() throws InterruptedException {
        // The home shell starts the IM session after the login.
        home = LoginTestSupport.logInAsUser("vendor01");
        XmppStandIn xmpp = XmppStandIn.get();
        await(15, () -> xmpp.isOnline("b10001") && connected());
        return xmpp;
    }

    @Test
    public void droppedConnectionComesBackUntilDisconnect() throws Exception {
        XmppStandIn xmpp = loggedIn();
        // The agent's own options are read under the owner code the login gave the SDK.
        await(15, () -> ChatConfig.getInstance().isAgentNicknameUpdatable());

        List<ConnectionStatus> statuses = new CopyOnWriteArrayList<>();
        IMPlusClient.getService(ConnectionApi.class).addConnectionListener(statuses::add);
        xmpp.drop("b10001");
        await(15, () -> statuses.contains(ConnectionStatus.DISCONNECTED));
        // The reconnection manager tries again after its 5 to 15 seconds.
        await(30, () -> xmpp.isOnline("b10001") && connected());
        await(5, () -> statuses.get(statuses.size() - 1) == ConnectionStatus.CONNECTED);

        assertEquals(Boolean.TRUE, Bus.callData(RuntimeEnvironment.getApplication(), "implus/disconnect"));
        await(15, () -> !xmpp.isOnline("b10001") && !connected());
        assertTrue(IMPlusClient.getInstance().isInitialized());
        // A connection ended on purpose is not brought back.
        Thread.sleep(2000);
        assertFalse(xmpp.isOnline("b10001"));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        XmppStandIn xmpp = loggedIn();
        Bus.callData(RuntimeEnvironment.getApplication(), "implus/logout");
        await(15, () -> !xmpp.isOnline("b10001") && !connected());
        assertFalse(IMPlusClient.getInstance().isInitialized());
        Thread.sleep(2000);
        assertFalse(xmpp.isOnline("b10001"));
    }
}
