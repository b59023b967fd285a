/*
 * Robolectric tests of the conversation list and chat screens opened through the implus/handleURL
 * bus call, run after logging in as vendor01 with two group chats opened for its agent. Each URL
 * call only records a started intent. nextStarted pops that intent, and the test builds the
 * activity from it with Robolectric. await and shown wait for and find visible text, as in the
 * message-tab tests. The tests cover the agent state popup and the back button, search from the
 * list header through to opening a chat, and how chat URLs map to intent extras.
 */
package com.ctrip.implus.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.view.activity.SearchActivity;
import com.ctrip.implus.vendor.view.activity.VendorChatActivity;
import com.ctrip.implus.vendor.view.activity.VendorConActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ctrip.android.bus.Bus;
import ctrip.android.ctblogin.LoginTestSupport;
import standin.StandIn;
import standin.services.ImServices;

/**
 * After a login through the login screen: the conversation list opened by its implus URLs
 * (implus/handleURL), the agent's state popup, the search from the group list's header, and the
 * chat URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorConActivityTest {
    /**
     * Gives direct access to the agent records, so the state the popup sets can be checked on the
     * server side.
     */
    private ImServices im;
    private MainActivity home;

    @Before
    public void setUp() {
        LoginTestSupport.freshServer();
        im = StandIn.service(ImServices.class);
        // vendor01's agent is b10001 (its buid in lower case), vendor02's b10004.
        im.openGroup("g-1001", "Order 1001", "b10001", "b10004");
        // Two groups, so the list check covers more than one row.
        im.openGroup("g-1002", "Order 1002", "b10001", "b10004");
        home = LoginTestSupport.logInAsUser("vendor01");
    }

    @After
    public void tearDown() {
        // The tests of a class share one process: the next one starts signed out.
        LoginTestSupport.logOut();
    }

    /**
     * Polls every 50 ms for up to 15 s and returns quietly on timeout, leaving the assertion after
     * it to fail.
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
     * Adds every visible TextView whose text equals text, walking ViewGroups depth-first.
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
     * Lays the content out at an exact 1080x1920 so that lists bind rows, then returns the first
     * visible match in the decor view, or null.
     */
    private static TextView shown(Activity activity, String text) {
        View content = activity.findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        List<TextView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Each call removes the intent it returns from the recorded queue and returns null once the
     * queue is empty.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void conversationsUrlWithBackListsGroupsAndTheAgentPicksAState() {
        Application app = RuntimeEnvironment.getApplication();
        // handleURL returns TRUE for URLs it handles and FALSE otherwise, as the last test shows.
        assertEquals(Boolean.TRUE, Bus.callData(app, "implus/handleURL", Uri.parse("ctrip://implus/implus_cons_with_back")));
        Intent intent = nextStarted();
        assertEquals(VendorConActivity.class.getName(), intent.getComponent().getClassName());
        VendorConActivity activity = Robolectric.buildActivity(VendorConActivity.class, intent).setup().get();
        await(() -> shown(activity, "Order 1002") != null);
        assertNotNull(shown(activity, "Order 1001"));

        View state = activity.findViewById(R.id.rl_agent_state);
        // The click is only made once the state view has turned visible.
        await(() -> state.getVisibility() == View.VISIBLE);
        state.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.rl_busy).performClick();
        // The busy row is clicked, and the agent's status on the server must then reach 2.
        await(() -> im.agent("b10001").status == 2);
        assertEquals(2, im.agent("b10001").status);
        // A choice also closes the popup.
        assertTrue(!popup.isShowing());

        View back = activity.findViewById(R.id.iv_back);
        // The back button is visible when the list is opened through the with_back URL.
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchFromTheGroupListFindsTheConversationOfAMessage() throws Exception {
        // vendor02 posts into g-1002, so the search for "refund" has a message to find there.
        okhttp3.Response sent = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://m.travel.example/restapi/soa2/11679/json/sendMessage")
                .header("Cookie", "bticket=" + LoginTestSupport.partnerTicket("vendor02"))
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"),
                        "{\"localId\":\"l-1\",\"partnerJid\":\"g-1002\",\"type\":\"groupchat\",\"msgType\":0,\"messageBody\":\"refund for room 12\"}"))
                .build()).execute();
        assertTrue(sent.body().string().contains("\"code\":0"));
        Application app = RuntimeEnvironment.getApplication();
        Bus.callData(app, "implus/handleURL", Uri.parse("ctrip://implus/implus_conversations"));
        VendorConActivity list = Robolectric.buildActivity(VendorConActivity.class, nextStarted()).setup().get();
        await(() -> shown(list, "Order 1002") != null);
        // The header's search hint is itself the click target that opens SearchActivity.
        shown(list, "Enter search content").performClick();

        Intent intent = nextStarted();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText input = search.findViewById(R.id.et_search_content);
        input.setText("refund");
        // Sends the editor's search action to the field, the same as pressing search on the
        // keyboard.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> shown(search, "Order 1002") != null);
        assertNotNull(shown(search, "refund for room 12"));

        ((View) shown(search, "Order 1002").getParent().getParent()).performClick();
        Intent chat = nextStarted();
        assertEquals(VendorChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opened from a search hit carries PARAM_TYPE 1.
        assertEquals(1, chat.getIntExtra("PARAM_TYPE", 0));
    }

    @Test
    public void chatUrlsOpenTheChatByLowerCasedUidAndByGid() {
        Application app = RuntimeEnvironment.getApplication();
        // The uid is lower-cased (Agent2 to agent2) and the trailing x parameter is ignored.
        // Single chats use CONVERSATION_TYPE 1.
        assertEquals(Boolean.TRUE, Bus.callData(app, "implus/handleURL", Uri.parse("ctrip://implus/implus_chat?uid=Agent2&x")));
        Intent single = nextStarted();
        assertEquals("agent2", single.getStringExtra("PARTNER_ID"));
        assertEquals(1, single.getIntExtra("CONVERSATION_TYPE", 0));

        // The gid keeps its case (G-1001), and group chats use CONVERSATION_TYPE 2.
        assertEquals(Boolean.TRUE, Bus.callData(app, "implus/handleURL", Uri.parse("ctrip://implus/implus_groupchat?gid=G-1001")));
        Intent group = nextStarted();
        assertEquals("G-1001", group.getStringExtra("PARTNER_ID"));
        assertEquals(2, group.getIntExtra("CONVERSATION_TYPE", 0));

        assertEquals(Boolean.FALSE, Bus.callData(app, "implus/handleURL", Uri.parse("ctrip://implus/unknown")));
        // A URL that is not handled starts nothing, so no intent is queued.
        assertEquals(null, nextStarted());
    }
}
