package com.ctrip.implus.vendor.view.activity;

import static com.ctrip.implus.vendor.view.activity.ChatTestSupport.PARTNER;
import static ctrip.android.ctblogin.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.kit.R;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ctrip.android.bus.Bus;
import ctrip.android.ctblogin.LoginTestSupport;
import standin.StandIn;
import standin.services.ImServices;

/**
 * The chat screen of vendor01, logged in with IM online: opened for vendor02's agent, a text typed
 * and sent reaches vendor02's client, its answer shows in the chat list, and the chat opened again
 * from the message tab shows them from the history. Its rows: received ones show no send state and
 * use the row's width, an own one shows nothing once sent and its resend icon when the send failed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    @Test
    public void receivedRowsShowNoSendStateAndOwnRowsTheirsAtTheRowsWidth() throws Exception {
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        String url = "https://m.travel.example" + StandIn.store(picture.toByteArray(), ".png");
        ChatTestSupport.send(partnerTicket, 1, "{\"url\":\"" + url + "\",\"thumbUrl\":\"" + url + "\",\"width\":40,\"height\":30}", null);
        String minibar = "The minibar in 808 is empty again";
        ChatTestSupport.send(partnerTicket, 0, minibar, null);
        VendorChatActivity activity = ChatTestSupport.openFromMessageTab(home, "Chats", minibar);
        waitUntil(() -> activity.findViewById(R.id.chat_input).isEnabled());
        View chat = activity.findViewById(R.id.rv_chat);
        waitUntil(() -> ChatTestSupport.shown(activity, minibar) != null && chat.findViewById(R.id.chat_message_image) != null);
        assertRow(chat.findViewById(R.id.chat_message_image), false);
        assertRow(ChatTestSupport.shown(activity, minibar), false);

        // The user's own text, once sent, shows no icon; one the server refuses (the user is no
        // longer in the chat) shows its resend icon.
        EditText input = activity.findViewById(R.id.chat_input);
        input.setText("On my way");
        activity.findViewById(R.id.ifv_send_message).performClick();
        assertEquals("On my way", partnerReceived.poll(15, TimeUnit.SECONDS));
        waitUntil(() -> ChatTestSupport.shown(activity, "On my way") != null
                && !row(ChatTestSupport.shown(activity, "On my way")).findViewById(R.id.chat_message_status_progress).isShown());
        assertRow(ChatTestSupport.shown(activity, "On my way"), false);
        StandIn.service(ImServices.class).conversation(ChatTestSupport.ME + "_" + PARTNER).members.remove(ChatTestSupport.ME);
        input.setText("Are you still there");
        activity.findViewById(R.id.ifv_send_message).performClick();
        waitUntil(() -> ChatTestSupport.shown(activity, "Are you still there") != null
                && row(ChatTestSupport.shown(activity, "Are you still there")).findViewById(R.id.chat_message_status).isShown());
        assertRow(ChatTestSupport.shown(activity, "Are you still there"), true);

        // The rows as the user sees them: target/chat-rows.png.
        Bitmap shot = Bitmap.createBitmap(chat.getWidth(), chat.getHeight(), Bitmap.Config.ARGB_8888);
        chat.draw(new Canvas(shot));
        try (FileOutputStream png = new FileOutputStream("target/chat-rows.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /** The chat list's row holding this view. */
    private static View row(View view) {
        while (((View) view.getParent()).getId() != R.id.rv_chat) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * The row of this text or picture shows no spinner (sending or translating) or revoke icon, its
     * resend icon only when failed, and its content at the row's width, holding it whole (a text
     * on one line).
     */
    private static void assertRow(View shown, boolean failed) {
        View row = row(shown);
        assertFalse(row.findViewById(R.id.chat_message_status_progress).isShown());
        for (int id : new int[] {R.id.translate_progressBar, R.id.iv_failed_warn}) {
            assertTrue(row.findViewById(id) == null || !row.findViewById(id).isShown());
        }
        assertFalse(row.findViewById(R.id.chat_message_revoke).isShown());
        assertEquals(failed, row.findViewById(R.id.chat_message_status).isShown());
        View content = row.findViewById(R.id.chat_content_layout);
        assertEquals(row.getWidth(), content.getWidth());
        assertTrue(content.getWidth() >= shown.getWidth());
        if (shown instanceof TextView) {
            assertEquals(1, ((TextView) shown).getLineCount());
        }
    }
}
