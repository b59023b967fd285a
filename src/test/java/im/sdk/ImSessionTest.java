package im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.LoginInfo;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.TextMessage;
import com.ctrip.implus.lib.sdkenum.AccountType;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.sdkenum.MessageDirection;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.account.ChatConfig;
import app.conversation.ConversationRecord;
import app.im2.ImSdkHelper;
import app.conversation.MessageStore;
import ctrip.android.imlib.sdk.IMService;
import ctrip.foundation.FoundationContextHolder;
import standin.StandIn;
import standin.services.ImServices;

/**
 * The IM session of an agent through IMPlusClient: logging in to the message server, and a
 * message of another agent arriving in its conversation list and chat, and its own reaching the
 * other agent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImSessionTest {
    private ImServices im;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        im = StandIn.service(ImServices.class);
        im.addAgent("agent1", "Agent One");
        im.addAgent("agent2", "Agent Two");
        im.signIn("ticket-1", "agent1");
        im.signIn("ticket-2", "agent2");
        // Android binds the IM service the SDK asks for; Robolectric needs to be told which.
        Application app = RuntimeEnvironment.getApplication();
        // MainApplication hands the foundation its context first thing.
        FoundationContextHolder.setContext(app);
        IMService service = Robolectric.setupService(IMService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class),
                service.onBind(new Intent()));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static XMPPTCPConnection otherDevice(String uid, String ticket) throws Exception {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(ImServices.DOMAIN).setHost(ImServices.HOST).setPort(ImServices.XMPP_PORT)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(uid, ticket).setResource("web").build());
        connection.connect();
        connection.login();
        return connection;
    }

    @Test
    public void agentLogsInAndExchangesMessagesWithAnotherAgent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IMPlusClient.getInstance().init2(app, new LoginInfo("agent1", "ticket-1", AccountType.B),
                ImSdkHelper.getInstance().buildConfig(app));
        assertEquals("5110", ChatConfig.getInstance().getBizCode());
        ShadowLooper.idleMainLooper();

        AtomicReference<ResultCallBack.StatusCode> connected = new AtomicReference<>();
        IMPlusClient.getService(ConnectionApi.class).connect((code, data, reason) -> connected.set(code));
        await(() -> connected.get() != null);
        assertEquals(ResultCallBack.StatusCode.SUCCESS, connected.get());
        // As ImSdk does after a connect: the channel goes online over XMPP and reconnects itself.
        AtomicReference<ResultCallBack.StatusCode> online = new AtomicReference<>();
        IMPlusClient.getService(ConnectionApi.class).setAutoReconnect(false, (code, data, reason) -> online.set(code));
        await(() -> online.get() != null);
        assertEquals(ResultCallBack.StatusCode.SUCCESS, online.get());

        // Agent two, on another device, writes to agent one.
        XMPPTCPConnection agent2 = otherDevice("agent2", "ticket-2");
        BlockingQueue<String> agent2Received = new LinkedBlockingQueue<>();
        agent2.addAsyncStanzaListener(stanza -> agent2Received.add(((org.jivesoftware.smack.packet.Message) stanza).getBody()),
                stanza -> stanza instanceof org.jivesoftware.smack.packet.Message);
        okhttp3.Response sent = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://m.travel.example/restapi/soa2/11679/json/sendMessage")
                .header("Cookie", "bticket=ticket-2")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"),
                        "{\"localId\":\"l-2\",\"partnerJid\":\"agent1\",\"type\":\"chat\",\"msgType\":0,\"messageBody\":\"hello from two\"}"))
                .build()).execute();
        assertTrue(sent.body().string().contains("\"code\":0"));

        await(() -> MessageStore.getInstance().getMessageHistory("agent2", Long.MAX_VALUE, 20) != null);
        List<Message> chat = MessageStore.getInstance().getMessageHistory("agent2", Long.MAX_VALUE, 20);
        assertEquals(1, chat.size());
        assertEquals(MessageDirection.RECEIVE, chat.get(0).getMessageDirection());
        assertEquals("hello from two", ((TextMessage) chat.get(0).getContent()).getText());

        IMPlusClient.getService(ConversationService.class).refreshConversations(ConversationType.SINGLE);
        await(() -> ConversationRecord.getInstance().getConversation("agent2") != null);
        Conversation conversation = ConversationRecord.getInstance().getConversation("agent2");
        assertNotNull(conversation);
        assertTrue(ConversationRecord.getInstance().listConversations(0, 20, ConversationType.SINGLE, null, 0)
                .contains(conversation));

        // Agent one answers in the chat; agent two's device gets it.
        Message answer = new Message();
        answer.setPartnerId("agent2");
        answer.setConversationType(ConversationType.SINGLE);
        answer.setMessageDirection(MessageDirection.SEND);
        answer.setMessageFromId("agent1");
        answer.setSendStatus(MessageSendStatus.SENDING);
        answer.setSendTime(System.currentTimeMillis());
        answer.setContent(TextMessage.obtain("hi two"));
        AtomicReference<MessageSendStatus> answerStatus = new AtomicReference<>();
        IMPlusClient.getService(ConversationApi.class).sendMessage(answer, (msg, status, notify) -> answerStatus.set(status));
        String got = agent2Received.poll(15, TimeUnit.SECONDS);
        await(() -> answerStatus.get() != null);
        assertEquals("hi two", got);
        assertEquals(MessageSendStatus.SENT, answerStatus.get());
        agent2.disconnect();
    }
}
