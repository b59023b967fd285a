/*
 * Logs vendor01 in through the login helper so that its IM session comes online, then plays a
 * second agent from a separate Smack XMPP connection. A message that agent sends through the HTTP
 * sendMessage service has to land in the message store, and after a refresh in the conversation
 * list. An answer sent through ConversationApi has to reach the second connection and report SENT.
 * await() only polls while idling the main looper, and leaves the checks to the assertions that
 * follow it.
 */
package im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.TextMessage;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.sdkenum.MessageDirection;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.account.ChatConfig;
import app.conversation.ConversationRecord;
import app.conversation.MessageStore;
import ctrip.android.ctblogin.LoginTestSupport;
import standin.services.ImServices;

/**
 * The IM session of an agent after a login through the login screen: online on the message
 * server, a message of another agent arriving in its conversation list and chat, and its own
 * reaching the other agent.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSessionTest {

    /**
     * Polls every 50 ms for up to 15 seconds and returns without failing on timeout, so the next
     * assertion reports what is missing.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * A plain XMPP TCP connection to the configured host and port with security disabled, the
     * ticket as password and resource "web"; connect() has to come before login().
     */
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
        LoginTestSupport.freshServer();
        // The home shell brings vendor01's IM session (agent b10001) online.
        LoginTestSupport.logInAsUser("vendor01");
        // The login has already stored the business code in ChatConfig.
        assertEquals("5110", ChatConfig.getInstance().getBizCode());

        // vendor02 (agent b10004), on another device, writes to vendor01.
        String ticket2 = LoginTestSupport.partnerTicket("vendor02");
        XMPPTCPConnection agent2 = otherDevice("b10004", ticket2);
        // Smack calls the async listener on its own thread, so message bodies go into a blocking
        // queue that the test thread polls.
        BlockingQueue<String> agent2Received = new LinkedBlockingQueue<>();
        agent2.addAsyncStanzaListener(stanza -> agent2Received.add(((org.jivesoftware.smack.packet.Message) stanza).getBody()),
                stanza -> stanza instanceof org.jivesoftware.smack.packet.Message);
        // Sends as vendor02 over HTTP, authenticated by its ticket in the bticket cookie,
        // addressed to b10001.
        okhttp3.Response sent = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://m.travel.example/restapi/soa2/11679/json/sendMessage")
                .header("Cookie", "bticket=" + ticket2)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"),
                        "{\"localId\":\"l-2\",\"partnerJid\":\"b10001\",\"type\":\"chat\",\"msgType\":0,\"messageBody\":\"hello from two\"}"))
                .build()).execute();
        // A code of 0 in the response body means the service accepted the message.
        assertTrue(sent.body().string().contains("\"code\":0"));

        // Waits until the store returns a history list for b10004; exactly one received text is
        // then expected.
        await(() -> MessageStore.getInstance().getMessageHistory("b10004", Long.MAX_VALUE, 20) != null);
        List<Message> chat = MessageStore.getInstance().getMessageHistory("b10004", Long.MAX_VALUE, 20);
        assertEquals(1, chat.size());
        assertEquals(MessageDirection.RECEIVE, chat.get(0).getMessageDirection());
        assertEquals("hello from two", ((TextMessage) chat.get(0).getContent()).getText());

        // The conversation list is checked only after an explicit refresh of single chats.
        IMPlusClient.getService(ConversationService.class).refreshConversations(ConversationType.SINGLE);
        await(() -> ConversationRecord.getInstance().getConversation("b10004") != null);
        Conversation conversation = ConversationRecord.getInstance().getConversation("b10004");
        assertNotNull(conversation);
        // The conversation must also be among the first 20 single conversations listed.
        assertTrue(ConversationRecord.getInstance().listConversations(0, 20, ConversationType.SINGLE, null, 0)
                .contains(conversation));

        // vendor01 answers in the chat; vendor02's device gets it.
        Message answer = new Message();
        answer.setPartnerId("b10004");
        answer.setConversationType(ConversationType.SINGLE);
        answer.setMessageDirection(MessageDirection.SEND);
        answer.setMessageFromId("b10001");
        // Starts as SENDING; the send callback reports the final status.
        answer.setSendStatus(MessageSendStatus.SENDING);
        answer.setSendTime(System.currentTimeMillis());
        answer.setContent(TextMessage.obtain("hi two"));
        AtomicReference<MessageSendStatus> answerStatus = new AtomicReference<>();
        // The callback may run off the test thread, so its status is kept in an AtomicReference.
        IMPlusClient.getService(ConversationApi.class).sendMessage(answer, (msg, status, notify) -> answerStatus.set(status));
        // Waits up to 15 seconds for the body on the second device before the status is awaited.
        String got = agent2Received.poll(15, TimeUnit.SECONDS);
        await(() -> answerStatus.get() != null);
        assertEquals("hi two", got);
        assertEquals(MessageSendStatus.SENT, answerStatus.get());
        // Closes the second device's connection, which the test opened itself.
        agent2.disconnect();
    }
}
