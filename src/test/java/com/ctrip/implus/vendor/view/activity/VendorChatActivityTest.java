package com.ctrip.implus.vendor.view.activity;

import static com.ctrip.implus.vendor.view.activity.ChatTestSupport.PARTNER;
import static ctrip.android.ctblogin.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.kit.R;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ctrip.android.bus.Bus;
import ctrip.android.ctblogin.LoginTestSupport;

/**
 * The chat screen of vendor01, logged in with IM online: opened for vendor02's agent, a text typed
 * and sent reaches vendor02's client, its answer shows in the chat list, and the chat opened again
 * from the message tab shows them from the history.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorChatActivityTest {
    private final BlockingQueue<String> partnerReceived = new LinkedBlockingQueue<>();
    private MainActivity home;
    private XMPPTCPConnection partner;
    private String partnerTicket;

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshServer();
        home = LoginTestSupport.logInAsUser("vendor01");
        partnerTicket = LoginTestSupport.partnerTicket("vendor02");
        partner = ChatTestSupport.clientOf(PARTNER, partnerTicket, partnerReceived);
    }

    @After
    public void tearDown() {
        partner.disconnect();
        ChatTestSupport.logOut();
    }

    @Test
    public void sentTextReachesTheOtherAgentAndTheAnswerShowsInTheChatAndItsHistory() throws Exception {
        // As a push notice opens a chat for an agent's uid.
        Bus.callData(home, "implus/handleURL", Uri.parse("ctrip://wireless/implus_chat?uid=B10004"));
        VendorChatActivity activity = ChatTestSupport.open(VendorChatActivity.class, LoginTestSupport.started(home));
        EditText input = activity.findViewById(R.id.chat_input);
        waitUntil(() -> input.isEnabled() && activity.findViewById(R.id.rv_chat) != null);

        input.setText("hello two");
        activity.findViewById(R.id.ifv_send_message).performClick();
        assertEquals("hello two", partnerReceived.poll(15, TimeUnit.SECONDS));
        View chat = activity.findViewById(R.id.rv_chat);
        waitUntil(() -> ChatTestSupport.find(chat, "hello two") != null);

        ChatTestSupport.send(partnerTicket, 0, "hi one", null);
        waitUntil(() -> ChatTestSupport.find(chat, "hi one") != null);
        activity.finish();

        // Opened again from the message tab's chats: the page shows the history.
        VendorChatActivity reopened = ChatTestSupport.openFromMessageTab(home, "Chats", "hi one");
        View history = reopened.findViewById(R.id.rv_chat);
        waitUntil(() -> ChatTestSupport.find(history, "hi one") != null);
    }
}
