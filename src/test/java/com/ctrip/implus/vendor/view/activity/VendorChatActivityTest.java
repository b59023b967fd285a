package com.ctrip.implus.vendor.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.LoginInfo;
import com.ctrip.implus.lib.sdkenum.AccountType;
import com.ctrip.implus.lib.sdkenum.ConversationType;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.im2.ImSdkHelper;
import app.media.ImageLoaderInitializer;
import ctrip.android.imlib.sdk.IMService;
import ctrip.foundation.FoundationContextHolder;
import im.sdk.ConnectionApi;
import im.sdk.IMPlusClient;
import standin.StandIn;
import standin.services.ImServices;

/**
 * The chat screen of an agent who is online in IM: opened for another agent, a text typed and
 * sent reaches the other agent, and the other agent's answer shows in the chat list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VendorChatActivityTest {
    private XMPPTCPConnection agent2;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.reset();
        ImServices im = StandIn.service(ImServices.class);
        im.addAgent("agent1", "Agent One");
        im.addAgent("agent2", "Agent Two");
        im.signIn("ticket-1", "agent1");
        im.signIn("ticket-2", "agent2");
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        ImageLoaderInitializer.initImageLoader(app);
        IMService service = Robolectric.setupService(IMService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class),
                service.onBind(new Intent()));

        // The IM session as the app starts it after the login: initialised, connected, online.
        IMPlusClient.getInstance().init2(app, new LoginInfo("agent1", "ticket-1", AccountType.B),
                ImSdkHelper.getInstance().buildConfig(app));
        AtomicReference<ResultCallBack.StatusCode> connected = new AtomicReference<>();
        IMPlusClient.getService(ConnectionApi.class).connect((code, data, reason) -> connected.set(code));
        await(() -> connected.get() != null);
        AtomicReference<ResultCallBack.StatusCode> online = new AtomicReference<>();
        IMPlusClient.getService(ConnectionApi.class).setAutoReconnect(false, (code, data, reason) -> online.set(code));
        await(() -> online.get() != null);
        assertEquals(ResultCallBack.StatusCode.SUCCESS, online.get());

        agent2 = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(ImServices.DOMAIN).setHost(ImServices.HOST).setPort(ImServices.XMPP_PORT)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword("agent2", "ticket-2").setResource("web").build());
        agent2.connect();
        agent2.login();
    }

    @After
    public void tearDown() {
        agent2.disconnect();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void sentTextReachesTheOtherAgentAndTheAnswerShowsInTheChat() throws Exception {
        BlockingQueue<String> agent2Received = new LinkedBlockingQueue<>();
        agent2.addAsyncStanzaListener(stanza -> agent2Received.add(((org.jivesoftware.smack.packet.Message) stanza).getBody()),
                stanza -> stanza instanceof org.jivesoftware.smack.packet.Message);

        // As a chat is opened for an agent's uid (ImSdk.startSingleChat, the push URL).
        VendorChatActivity.startChat(RuntimeEnvironment.getApplication(), "agent2", ConversationType.SINGLE);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VendorChatActivity activity = Robolectric.buildActivity(VendorChatActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.chat_input);
        await(() -> input.isEnabled() && activity.findViewById(R.id.rv_chat) != null);

        input.setText("hello two");
        activity.findViewById(R.id.ifv_send_message).performClick();
        assertEquals("hello two", agent2Received.poll(15, TimeUnit.SECONDS));
        View chat = activity.findViewById(R.id.rv_chat);
        await(() -> shows(chat, "hello two"));

        okhttp3.Response sent = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://m.travel.example/restapi/soa2/11679/json/sendMessage")
                .header("Cookie", "bticket=ticket-2")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"),
                        "{\"localId\":\"l-3\",\"partnerJid\":\"agent1\",\"type\":\"chat\",\"msgType\":0,\"messageBody\":\"hi one\"}"))
                .build()).execute();
        assertTrue(sent.body().string().contains("\"code\":0"));
        await(() -> shows(chat, "hi one"));
    }
}
