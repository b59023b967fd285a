/*
 * Shares a page into IM for vendor01: a group conversation opened on the server shows in
 * ShareListActivity's list. Tapping it sends the page to that conversation as a message from the
 * agent and finishes the list. The share model's title and URL have to appear in the message body.
 */
package com.ctrip.implus.kit.view.activity;

import static com.ctrip.implus.vendor.view.activity.ChatTestSupport.ME;
import static ctrip.android.ctblogin.LoginTestSupport.waitRunning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.kit.model.IMPlusShareModel;
import com.ctrip.implus.vendor.view.activity.ChatTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.conversation.ConversationRecord;
import ctrip.android.ctblogin.LoginTestSupport;
import standin.StandIn;
import standin.services.ImServices;

/**
 * Sharing a page into IM, for vendor01 logged in with IM online: the share list shows the agent's
 * open conversations, and the one tapped gets the page as a card message from the agent.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareListActivityTest {
    /**
     * The main screen from the login; nothing in the test reads it afterwards.
     */
    private MainActivity home;

    @After
    public void tearDown() {
        ChatTestSupport.logOut();
    }

    @Test
    public void sharedPageArrivesAsACardInTheChosenConversation() {
        LoginTestSupport.freshServer();
        // Opens conversation g-42 on the server with the agent and cust1 as members; its messages
        // list is read below to see what was sent.
        ImServices.Conversation order = StandIn.service(ImServices.class).openGroup("g-42", "Hotel order 42", ME, "cust1");
        home = LoginTestSupport.logInAsUser("vendor01");
        // The share list offers the conversations the IM start has synced.
        waitRunning(() -> ConversationRecord.getInstance().getConversation("g-42") != null);

        ShareListActivity.startShareActivity(RuntimeEnvironment.getApplication(),
                new IMPlusShareModel("Sea view room", "Two nights, breakfast included", "https://m.travel.example/hotel/42", "https://img.example/42.jpg"));
        // The intent startShareActivity sent is captured, so the activity is built with the share
        // model it carries.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShareListActivity activity = Robolectric.buildActivity(ShareListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        // The list fills asynchronously; exactly one row means only the conversation opened above
        // is offered.
        waitRunning(() -> list.getAdapter().getCount() == 1);
        // The row's item prints as the conversation's title.
        assertEquals("Hotel order 42", list.getAdapter().getItem(0).toString());

        // The adapter builds the row view first, so the click handler gets a real view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The message shows up in the conversation's messages once the send has reached the
        // server.
        waitRunning(() -> !order.messages.isEmpty());
        JSONObject card = order.messages.get(0);
        // The card has to come from the agent's own JID.
        assertEquals(ME, card.getString("fromJid"));
        assertTrue(card.getString("messageBody").contains("Sea view room"));
        assertTrue(card.getString("messageBody").contains("https://m.travel.example/hotel/42"));
        // Sharing ends the list activity.
        assertTrue(activity.isFinishing());
    }
}
