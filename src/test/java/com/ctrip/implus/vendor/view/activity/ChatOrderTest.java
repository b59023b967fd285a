/*
 * Checks the order of a one-to-one chat's messages after a real login, with the partner signed in
 * through its own XMPP client and sending through the message service. Each check lays the
 * activity out at a fixed size and sorts the list rows' text views by their height in the window,
 * so the assertions compare on-screen order, not adapter order. One test interleaves received and
 * sent messages and then reopens the chat. The other sends 25 messages and checks that the older
 * page loads above the newest.
 */
package com.ctrip.implus.vendor.view.activity;

import static com.ctrip.implus.vendor.view.activity.ChatTestSupport.PARTNER;
import static ctrip.android.ctblogin.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.kit.R;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ctrip.android.ctblogin.LoginTestSupport;

/**
 * The order of vendor01's chat with vendor02's agent: oldest at the top, newest at the bottom, when
 * opened, as messages come and go, and reopened; scrolled to the top, the older page shows above.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatOrderTest {
    /**
     * Bodies the partner's client receives; userSends takes them one at a time, so each sent text
     * must arrive before the next is typed.
     */
    private final BlockingQueue<String> partnerReceived = new LinkedBlockingQueue<>();
    private MainActivity home;
    private XMPPTCPConnection partner;
    private String partnerTicket;

    /**
     * The server is reset before the login, and the partner's ticket is fetched before its client
     * signs in with it.
     */
    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshServer();
        home = LoginTestSupport.logInAsUser("vendor01");
        partnerTicket = LoginTestSupport.partnerTicket("vendor02");
        partner = ChatTestSupport.clientOf(PARTNER, partnerTicket, partnerReceived);
    }

    @After
    public void tearDown() {
        // The partner goes offline before logOut closes the pages opened through
        // ChatTestSupport.open.
        partner.disconnect();
        ChatTestSupport.logOut();
    }

    @Test
    public void messagesStandOldestAtTheTopWhenOpenedReceivedSentAndReopened() throws Exception {
        partnerSays("Is the shuttle at nine?");
        partnerSays("Two guests are waiting");
        // The chat's row in the list is found by its last message's text.
        VendorChatActivity activity = ChatTestSupport.openFromMessageTab(home, "Chats", "Two guests are waiting");
        waitUntil(() -> activity.findViewById(R.id.chat_input).isEnabled());
        // 1920 is the same phone height that ChatTestSupport.laidOut uses.
        waitUntil(() -> shownInOrder(activity, 1920, "Is the shuttle at nine?", "Two guests are waiting").size() == 2);

        userSends(activity, "Yes, at the gate");
        partnerSays("One has a pram");
        partnerSays("Thank you");
        partnerSays("See you there");
        userSends(activity, "It has room for it");
        userSends(activity, "Bye");
        String[] all = {"Is the shuttle at nine?", "Two guests are waiting", "Yes, at the gate", "One has a pram",
                "Thank you", "See you there", "It has room for it", "Bye"};
        waitUntil(() -> shownInOrder(activity, 1920, all).size() == all.length);
        assertEquals(Arrays.asList(all), shownInOrder(activity, 1920, all));
        // The chat is closed so that the reopened one loads its messages from the list again.
        activity.finish();

        VendorChatActivity reopened = ChatTestSupport.openFromMessageTab(home, "Chats", "Bye");
        waitUntil(() -> shownInOrder(reopened, 1920, all).size() == all.length);
        assertEquals(Arrays.asList(all), shownInOrder(reopened, 1920, all));
        View chat = reopened.findViewById(R.id.rv_chat);
        // Writes the reopened list to a PNG file; no assertion reads it.
        Bitmap shot = Bitmap.createBitmap(chat.getWidth(), chat.getHeight(), Bitmap.Config.ARGB_8888);
        chat.draw(new Canvas(shot));
        try (FileOutputStream png = new FileOutputStream("target/chat-order.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    @Test
    public void scrolledToTheTopTheOlderPageShowsAboveTheNewestOnce() throws Exception {
        String[] notes = new String[25];
        for (int i = 0; i < notes.length; i++) {
            // For example, i = 0 gives "Note 01" and i = 24 gives "Note 25".
            notes[i] = String.format("Note %02d", i + 1);
            partnerSays(notes[i]);
        }
        VendorChatActivity activity = ChatTestSupport.openFromMessageTab(home, "Chats", "Note 25");
        waitUntil(() -> activity.findViewById(R.id.chat_input).isEnabled());
        waitUntil(() -> shownInOrder(activity, 1920, notes).contains("Note 25"));
        // The newest page, its newest message at the bottom.
        List<String> first = shownInOrder(activity, 1920, notes);
        // The rows shown must be the newest notes, in order. For example, if 20 show, they are
        // Note 06 to Note 25.
        assertEquals(Arrays.asList(notes).subList(notes.length - first.size(), notes.length), first);

        RecyclerView chat = activity.findViewById(R.id.rv_chat);
        chat.scrollToPosition(chat.getAdapter().getItemCount() - 1);
        ChatTestSupport.laidOut(activity);
        // Once the adapter holds all 25 notes, the older page has been added.
        waitUntil(() -> chat.getAdapter().getItemCount() >= notes.length);
        // A 20000-pixel height lays out every row at once, so the order of all 25 can be read.
        assertEquals(Arrays.asList(notes), shownInOrder(activity, 20000, notes));
    }

    private void partnerSays(String text) throws Exception {
        ChatTestSupport.send(partnerTicket, 0, text, null);
        // The short pause keeps successive messages from sharing a millisecond.
        Thread.sleep(5);
    }

    private void userSends(Activity activity, String text) throws Exception {
        EditText input = activity.findViewById(R.id.chat_input);
        input.setText(text);
        activity.findViewById(R.id.ifv_send_message).performClick();
        // poll returns null after 15 s, which fails the check. This also confirms that the partner
        // received exactly this text.
        assertEquals(text, partnerReceived.poll(15, TimeUnit.SECONDS));
        Thread.sleep(5);
    }

    /** Those of the texts that the chat list shows, top to bottom, the activity laid out this high. */
    private static List<String> shownInOrder(Activity activity, int height, String... texts) {
        View content = activity.findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, height);
        List<TextView> found = new ArrayList<>();
        RecyclerView chat = activity.findViewById(R.id.rv_chat);
        for (int i = 0; i < chat.getChildCount(); i++) {
            for (String text : texts) {
                TextView view = ChatTestSupport.find(chat.getChildAt(i), text);
                if (view != null) {
                    found.add(view);
                }
            }
        }
        found.sort((a, b) -> Integer.compare(top(a), top(b)));
        List<String> result = new ArrayList<>();
        for (TextView view : found) {
            result.add(view.getText().toString());
        }
        return result;
    }

    /**
     * The view's y position in the window; it orders rows across different parents.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }
}
