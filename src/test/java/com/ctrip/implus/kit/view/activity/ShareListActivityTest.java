package com.ctrip.implus.kit.view.activity;

import static com.ctrip.implus.kit.view.activity.PersonalActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.kit.model.IMPlusShareModel;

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
 * Sharing a page into IM: the share list shows the agent's open conversations, and the one tapped
 * gets the page as a card message from the agent.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareListActivityTest {

    @Test
    public void sharedPageArrivesAsACardInTheChosenConversation() throws Exception {
        LoginTestSupport.freshServer();
        ImServices.Conversation order = StandIn.service(ImServices.class).openGroup("g-42", "Hotel order 42", "b10001", "cust1");
        LoginTestSupport.logInAsUser("vendor01");
        // The share list offers the conversations the IM start has synced.
        await(() -> ConversationRecord.getInstance().getConversation("g-42") != null);

        ShareListActivity.startShareActivity(RuntimeEnvironment.getApplication(),
                new IMPlusShareModel("Sea view room", "Two nights, breakfast included", "https://m.travel.example/hotel/42", "https://img.example/42.jpg"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShareListActivity activity = Robolectric.buildActivity(ShareListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Hotel order 42", list.getAdapter().getItem(0).toString());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        await(() -> !order.messages.isEmpty());
        JSONObject card = order.messages.get(0);
        assertEquals("b10001", card.getString("fromJid"));
        assertTrue(card.getString("messageBody").contains("Sea view room"));
        assertTrue(card.getString("messageBody").contains("https://m.travel.example/hotel/42"));
        assertTrue(activity.isFinishing());
    }
}
