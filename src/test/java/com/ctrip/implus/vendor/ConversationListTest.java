/*
 * Robolectric tests of the home shell's message tab for vendor01, fed by messages that partner
 * accounts post over HTTP to the sendMessage endpoint. setUp resets the server, adds a second
 * partner account, takes both partners' tickets and opens a group chat with vendor01's agent.
 * homeOnMessageTab logs in, switches to the message tab and waits for the list. await idles the
 * main looper until a condition holds, and shown lays the screen out and finds a visible TextView
 * by its text. The tests check listing, reordering and unread counts on new messages, a
 * notification while the app is in the background, and opening a chat from a row.
 */
package com.ctrip.implus.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.kit.adapter.SingleConListAdapter;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.vendor.view.activity.VendorChatActivity;
import com.ctrip.implus.vendor.view.fragment.VendorConFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import ctrip.android.ctblogin.LoginTestSupport;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import res.R;
import standin.StandIn;
import standin.services.ImServices;
import standin.services.LoginServices;
import standin.xmpp.XmppStandIn;

/**
 * The message tab of the home shell after a login through the login screen: the IM conversation
 * list of vendor01's agent, its group and single chats from the stand-in, and a new message moving
 * its conversation to the top with its unread count and a notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    /**
     * Set by homeOnMessageTab; each test works on the activity that call returns.
     */
    private MainActivity home;
    /**
     * Partner tickets sent as the bticket cookie, so each message counts as written by that
     * partner.
     */
    private String two;
    private String three;

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshServer();
        // The partners: vendor02 of the data file and an account the run adds, each signed in as its own client is.
        StandIn.service(LoginServices.class).addAccount(JSON.parseObject("{accountName:'vendor03', password:'Vendor@2024',"
                + " countryCode:'86', mobile:'13800000003', email:'', buid:'B10008', cuid:'C20008'}", LoginServices.BAccount.class));
        // Taken before any test logs in as vendor01, so they do not depend on vendor01's session.
        two = LoginTestSupport.partnerTicket("vendor02");
        three = LoginTestSupport.partnerTicket("vendor03");
        // vendor01's agent is b10001 (its buid in lower case), vendor02's b10004.
        StandIn.service(ImServices.class).openGroup("g-1001", "Order 1001", "b10001", "b10004");
    }

    @After
    public void tearDown() {
        // The tests of a class share one process: the next one starts signed out.
        LoginTestSupport.logOut();
    }

    /**
     * Polls every 50 ms for up to 15 s and returns quietly on timeout, so the assertion that
     * follows reports the failure. An interrupt is turned into an AssertionError so callers need
     * no throws clause.
     */
    private static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Posts one message as the ticket's owner to partner, which is an agent uid with type chat or
     * a group id with type groupchat. localId takes System.nanoTime() so every send carries a
     * distinct id. The text goes into the JSON unescaped, so it must not contain quotes or
     * backslashes.
     */
    private static void send(String ticket, String partner, String type, String text) throws Exception {
        okhttp3.Response sent = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://m.travel.example/restapi/soa2/11679/json/sendMessage")
                .header("Cookie", "bticket=" + ticket)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"),
                        "{\"localId\":\"l-" + System.nanoTime() + "\",\"partnerJid\":\"" + partner + "\",\"type\":\""
                                + type + "\",\"msgType\":0,\"messageBody\":\"" + text + "\"}"))
                .build()).execute();
        // The server marks an accepted message with "code":0 in its reply body.
        assertTrue(sent.body().string().contains("\"code\":0"));
    }

    /**
     * Depth-first walk that adds every visible TextView whose text equals the given string.
     * contentEquals also matches spanned text. Only ViewGroups are descended into.
     */
    private static void collect(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /**
     * Measuring and laying the content out at an exact 1080x1920 makes list views bind their rows
     * before the search. Returns the first match in tree order, or null if there is none.
     */
    private static TextView shown(Activity activity, String text) {
        activity.findViewById(android.R.id.content).measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.findViewById(android.R.id.content).layout(0, 0, 1080, 1920);
        List<TextView> found = new ArrayList<>();
        // Only this activity's window is searched; popups and dialogs live in other windows and
        // are not reached.
        collect(activity.getWindow().getDecorView(), text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Clicks the message tab, checks that the tab holds a VendorConFragment, then waits until the
     * "Chats" header is visible.
     */
    private MainActivity homeOnMessageTab() {
        home = LoginTestSupport.logInAsUser("vendor01");
        home.findViewById(R.id.main_tab_message).performClick();
        assertTrue(home.getTabFragment(MainActivity.TAB_MESSAGE) instanceof VendorConFragment);
        await(() -> shown(home, "Chats") != null);
        return home;
    }

    @Test
    public void messageTabListsTheAgentsGroupAndSingleChats() throws Exception {
        // Both messages are sent before login, so they reach the app through the server's
        // conversation list rather than as live messages.
        send(two, "b10001", "chat", "hello from two");
        send(two, "g-1001", "groupchat", "order question");
        MainActivity home = homeOnMessageTab();

        // The group list is the one shown first; the single chats appear only after the Chats
        // header is tapped.
        await(() -> shown(home, "Order 1001") != null);
        assertNotNull(shown(home, "Order 1001"));

        ((View) shown(home, "Chats").getParent()).performClick();
        await(() -> shown(home, "vendor02") != null);
        assertNotNull(shown(home, "hello from two"));
    }

    @Test
    public void newMessageMovesItsChatUpWithItsUnreadCountAndRaisesANotice() throws Exception {
        // The 5 ms pause puts vendor03's message later, so its chat sorts first, which the check
        // on before.get(0) relies on.
        send(two, "b10001", "chat", "first from two");
        Thread.sleep(5);
        send(three, "b10001", "chat", "first from three");
        MainActivity home = homeOnMessageTab();
        ((View) shown(home, "Chats").getParent()).performClick();
        await(() -> shown(home, "first from three") != null);
        // Goes three parents up from the row's text to reach the list, so this depends on how deep
        // the text sits in the row layout.
        RecyclerView list = (RecyclerView) shown(home, "first from three").getParent().getParent().getParent();
        List<Conversation> before = ((SingleConListAdapter) list.getAdapter()).getDataList();
        // b10008 is vendor03's agent, its buid lower-cased.
        assertEquals("b10008", before.get(0).getPartnerId());
        // vendor02's first message counts once, from the server's list
        assertEquals(1, before.get(1).getUnReadCount());

        // The app goes to the background; vendor02 writes again.
        ActivityManager activityManager = (ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
        // Reporting this process as IMPORTANCE_CACHED makes the app look like it is in the
        // background for the notification check below.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                home.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
        send(two, "b10001", "chat", "second from two");

        // Waits until vendor02's chat (b10004) has moved to the top of the adapter's data.
        await(() -> {
            List<Conversation> rows = ((SingleConListAdapter) list.getAdapter()).getDataList();
            return !rows.isEmpty() && "b10004".equals(rows.get(0).getPartnerId());
        });
        Conversation top = ((SingleConListAdapter) list.getAdapter()).getDataList().get(0);
        assertEquals("b10004", top.getPartnerId());
        // 2 = the unread first message plus the new second one.
        assertEquals(2, top.getUnReadCount());
        assertNotNull(shown(home, "second from two"));

        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are posted asynchronously, so this waits for one to be recorded before
        // reading it.
        await(() -> shadowOf(notifications).size() > 0);
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("second from two", shadowOf(notice).getContentText().toString());
    }

    @Test
    public void firstMessageFromAnAgentWithoutAChatAddsItWithItsUnreadCountAndOpensInTheChat() throws Exception {
        send(two, "b10001", "chat", "hello from two");
        MainActivity home = homeOnMessageTab();
        ((View) shown(home, "Chats").getParent()).performClick();
        await(() -> shown(home, "hello from two") != null);
        // Waits until vendor01 is online in XMPP and the IM connection is up, so the next message
        // arrives live instead of with a reload of the list.
        await(() -> XmppStandIn.get().isOnline("b10001") && IMSDK.getService(IMConnectionService.class).isConnected());

        // vendor03 has no conversation with vendor01 yet.
        send(three, "b10001", "chat", "first from three");
        await(() -> shown(home, "first from three") != null);
        TextView row = shown(home, "first from three");
        RecyclerView list = (RecyclerView) row.getParent().getParent().getParent();
        // The new chat is added at the top with an unread count of 1.
        Conversation top = ((SingleConListAdapter) list.getAdapter()).getDataList().get(0);
        assertEquals("b10008", top.getPartnerId());
        assertEquals(1, top.getUnReadCount());

        ((View) row.getParent().getParent()).performClick();
        // Takes the intent the row click started; Robolectric only records it, so the chat
        // activity is built from it below.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VendorChatActivity.class.getName(), opened.getComponent().getClassName());
        VendorChatActivity chat = Robolectric.buildActivity(VendorChatActivity.class, opened).setup().get();
        await(() -> shown(chat, "first from three") != null);
        assertNotNull(shown(chat, "first from three"));
    }
}
