package com.ctrip.implus.vendor.view.activity;

import static com.ctrip.implus.vendor.view.activity.ChatTestSupport.ME;
import static com.ctrip.implus.vendor.view.activity.ChatTestSupport.PARTNER;
import static com.ctrip.implus.vendor.view.activity.ChatTestSupport.find;
import static ctrip.android.ctblogin.LoginTestSupport.started;
import static ctrip.android.ctblogin.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.manager.I18nStringResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.bus.Bus;
import ctrip.android.ctblogin.LoginTestSupport;
import standin.StandIn;
import standin.services.ImChatServices;
import standin.services.ImServices;
import standin.services.NetServices;

/**
 * The chat screen's message actions, in vendor01's chat with vendor02 opened from the message tab,
 * from the long-press menu of a message: revoking and translating, the read receipt that opening a
 * chat sends, and a service chat (B2O) opened from
 * the bus that waits in the queue until the agent leaves it, is scored, sends to the group's
 * robot and quotes a message while an operator serves it; a group's rename notice shows as its text.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorChatFeaturesTest {
    private static final String CHAT = ME + "_" + PARTNER;
    private ImServices im;
    private MainActivity home;
    private String partnerTicket;

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshServer();
        im = StandIn.service(ImServices.class);
        // The hotel service type lets vendor01's chats be scored (ChatConfig reads it with the agent).
        Map<String, String> hotel = new HashMap<>();
        hotel.put("support_score", "Y");
        im.agent(ME).serviceTypeOptions.put("hotel", hotel);
        // The cite switch of the IM settings (mobile config BIMPlusSDK), which the app fetches at its start.
        StandIn.service(NetServices.class).configs.put("BIMPlusSDK", "{\"openCite\":\"1\"}");
        home = LoginTestSupport.logInAsUser("vendor01");
        partnerTicket = LoginTestSupport.partnerTicket("vendor02");
    }

    @After
    public void tearDown() {
        ChatTestSupport.logOut();
    }

    /** Long-presses a message row and picks an action of its menu. */
    private static void menuAction(View chat, String text, ChatMessageManager.PopActions action) {
        View view = find(chat, text);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performLongClick());
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        find(menu, action.getActionName()).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The chat with vendor02, who wrote to vendor01, opened from the message tab's chats. */
    private VendorChatActivity openChat() {
        VendorChatActivity activity = ChatTestSupport.openFromMessageTab(home, "Chats", "vendor02");
        EditText input = activity.findViewById(R.id.chat_input);
        waitUntil(() -> input.isEnabled() && activity.findViewById(R.id.rv_chat) != null);
        return activity;
    }

    private JSONObject serverMessage(String text) {
        ImServices.Conversation conversation = im.conversation(CHAT);
        for (JSONObject message : conversation == null ? new java.util.ArrayList<JSONObject>() : conversation.messages) {
            if (text.equals(message.getString("messageBody"))) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void sentMessageIsRevoked() throws Exception {
        ChatTestSupport.send(partnerTicket, 0, "hello", null);
        VendorChatActivity activity = openChat();
        View chat = activity.findViewById(R.id.rv_chat);
        ((EditText) activity.findViewById(R.id.chat_input)).setText("room 12");
        activity.findViewById(R.id.ifv_send_message).performClick();
        waitUntil(() -> serverMessage("room 12") != null && find(chat, "room 12") != null);
        // Only a sent message (its sending mark gone) can be recalled.
        waitUntil(() -> { View sending = chat.findViewById(R.id.chat_message_status_progress); return sending == null || !sending.isShown(); });

        menuAction(chat, "room 12", ChatMessageManager.PopActions.RECALL);
        // Recalling asks for a confirmation first.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        waitUntil(() -> serverMessage("room 12").getBooleanValue("revoked"));
        waitUntil(() -> find(chat, "room 12") == null);
    }

    @Test
    public void openingAChatReadsItAndAMessageIsTranslated() throws Exception {
        ChatTestSupport.send(partnerTicket, 0, "bonjour", null);
        assertEquals(1, im.conversationJson(im.conversation(CHAT), ME).getIntValue("unreadCount"));
        VendorChatActivity activity = openChat();
        View chat = activity.findViewById(R.id.rv_chat);
        waitUntil(() -> ChatTestSupport.shown(activity, "bonjour") != null);
        // The read receipt of the opened chat.
        waitUntil(() -> im.conversationJson(im.conversation(CHAT), ME).getIntValue("unreadCount") == 0);

        menuAction(chat, "bonjour", ChatMessageManager.PopActions.TRANSLATE);
        // The first translation asks the agent to acknowledge a tip.
        Fragment tip = activity.getSupportFragmentManager().findFragmentByTag("aaa");
        assertNotNull(tip);
        find(tip.getView(), I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_know)).performClick();
        waitUntil(() -> !StandIn.logged("imTranslate").isEmpty());
        assertTrue(StandIn.last("imTranslate").contains(serverMessage("bonjour").getString("msgId")));
        assertFalse(StandIn.logged("unrouted").toString().contains("batchTranslate"));
    }

    /** Opens a hotel service chat (B2O) from the bus. */
    private VendorChatActivity openServiceChat() {
        Map<String, Object> chat = new HashMap<>();
        chat.put("vendorRefId", "v-1");
        chat.put("serviceType", "hotel");
        chat.put("groupTitle", "Order 77");
        // As the web pages' callIM bridge asks the bus for a service chat.
        assertEquals(Boolean.TRUE, Bus.callData(home, "implus/startChatB2O", chat));
        return ChatTestSupport.open(VendorChatActivity.class, started(home));
    }

    @Test
    public void serviceChatFromTheBusWaitsInTheQueueUntilTheAgentLeavesIt() throws Exception {
        VendorChatActivity activity = openServiceChat();
        waitUntil(() -> activity.findViewById(R.id.tv_exit_queue) != null && activity.findViewById(R.id.tv_exit_queue).isShown());
        ImChatServices services = StandIn.service(ImChatServices.class);
        JSONObject session = services.sessions.values().iterator().next();
        assertEquals("INQUEUE", session.getString("mode"));

        activity.findViewById(R.id.tv_exit_queue).performClick();
        ShadowLooper.idleMainLooper();
        Fragment confirm = activity.getSupportFragmentManager().findFragmentByTag("aaa");
        find(confirm.getView(), I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_ok)).performClick();
        waitUntil(() -> "ROBOT".equals(session.getString("mode")));
        waitUntil(() -> activity.findViewById(R.id.tv_exit_queue) == null || !activity.findViewById(R.id.tv_exit_queue).isShown());
    }

    @Test
    public void serviceChatIsScoredAndTheServerKeepsTheScore() throws Exception {
        VendorChatActivity activity = openServiceChat();
        waitUntil(() -> activity.findViewById(R.id.iv_score) != null && activity.findViewById(R.id.iv_score).isShown());
        activity.findViewById(R.id.iv_score).performClick();
        // The score is for the group's robot while no operator serves: the dialog shows once the
        // service type's score levels have come.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog score = ShadowDialog.getLatestDialog();
        View content = score.findViewById(android.R.id.content);
        waitUntil(() -> find(content, "Satisfied") != null);
        find(content, "Satisfied").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(score.findViewById(R.id.rate_submit).isEnabled());
        score.findViewById(R.id.rate_submit).performClick();
        JSONObject session = StandIn.service(ImChatServices.class).sessions.values().iterator().next();
        waitUntil(() -> session.containsKey("score"));
        JSONObject kept = session.getJSONObject("score");
        assertEquals(5, kept.getIntValue("score"));
        assertEquals("ROBOT", kept.getString("scoreType"));
        assertEquals("robot_hotel", kept.getString("agentUid"));
        assertTrue(kept.getBooleanValue("isSolved"));
        waitUntil(() -> !score.isShowing());
    }

    @Test
    public void aTagOfAnotherScoreIsNotSubmitted() throws Exception {
        VendorChatActivity activity = openServiceChat();
        waitUntil(() -> activity.findViewById(R.id.iv_score) != null && activity.findViewById(R.id.iv_score).isShown());
        activity.findViewById(R.id.iv_score).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog score = ShadowDialog.getLatestDialog();
        View content = score.findViewById(android.R.id.content);
        waitUntil(() -> find(content, "Unsatisfied") != null);
        // A tag picked under one score, then the score changed: the other score's tags show.
        find(content, "Unsatisfied").performClick();
        ShadowLooper.idleMainLooper();
        ChatTestSupport.tap(find(content, "Slow reply"));
        find(content, "Satisfied").performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(find(content, "Fast reply"));
        score.findViewById(R.id.rate_submit).performClick();
        JSONObject session = StandIn.service(ImChatServices.class).sessions.values().iterator().next();
        waitUntil(() -> session.containsKey("score"));
        assertEquals(5, session.getJSONObject("score").getIntValue("score"));
        assertEquals("", session.getJSONObject("score").getString("tags"));
    }

    /** The service chat's session takes a mode on the server; the chat's queue polling sees it. */
    private VendorChatActivity serviceChatIn(String mode) throws Exception {
        VendorChatActivity activity = openServiceChat();
        waitUntil(() -> activity.findViewById(R.id.tv_exit_queue) != null && activity.findViewById(R.id.tv_exit_queue).isShown());
        StandIn.service(ImChatServices.class).sessions.values().iterator().next().put("mode", mode);
        waitUntil(() -> activity.findViewById(R.id.tv_exit_queue) == null || !activity.findViewById(R.id.tv_exit_queue).isShown());
        return activity;
    }

    private static JSONObject groupMessage(ImServices.Conversation group, String text) {
        for (JSONObject message : group.messages) {
            if (message.getString("messageBody").contains(text)) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void textInARobotServedChatGoesToTheRobot() throws Exception {
        VendorChatActivity activity = serviceChatIn("ROBOT");
        ImServices.Conversation group = im.conversationsOf(ME, true).get(0);
        ((EditText) activity.findViewById(R.id.chat_input)).setText("breakfast hours");
        activity.findViewById(R.id.ifv_send_message).performClick();
        waitUntil(() -> groupMessage(group, "breakfast hours") != null);
        JSONObject sent = groupMessage(group, "breakfast hours");
        assertEquals("AI", JSONObject.parseObject(sent.getString("messageBody")).getJSONObject("ext").getString("key"));
        assertEquals(ME, sent.getString("fromJid"));
    }

    @Test
    public void aQuotedReplyCarriesTheQuotedMessage() throws Exception {
        VendorChatActivity activity = serviceChatIn("INSERVICE");
        ImServices.Conversation group = im.conversationsOf(ME, true).get(0);
        View chat = activity.findViewById(R.id.rv_chat);
        EditText input = activity.findViewById(R.id.chat_input);
        input.setText("which room");
        activity.findViewById(R.id.ifv_send_message).performClick();
        waitUntil(() -> groupMessage(group, "which room") != null && find(chat, "which room") != null);
        waitUntil(() -> { View sending = chat.findViewById(R.id.chat_message_status_progress); return sending == null || !sending.isShown(); });

        menuAction(chat, "which room", ChatMessageManager.PopActions.QUOTE);
        input.setText("room 12");
        activity.findViewById(R.id.ifv_send_message).performClick();
        waitUntil(() -> groupMessage(group, "room 12") != null);
        JSONObject reply = groupMessage(group, "room 12");
        assertEquals(groupMessage(group, "which room").getString("msgId"), reply.getString("citeMsgId"));
        assertEquals("which room", reply.getJSONObject("citeMessageInfo").getString("messageBody"));
    }

    @Test
    public void aGroupsRenameNoticeShowsAsItsTextAlsoInTheReopenedChat() throws Exception {
        im.openGroup("30001", "Order 300", ME, PARTNER);
        // vendor02 renames the group from its client: the title changes and the send service keeps
        // and pushes the platform's notice (msgType 1004, its text the body).
        String notice = "vendor02 renamed the group to Order 301";
        im.conversation("30001").title = "Order 301";
        im.keep(PARTNER, new JSONObject().fluentPut("partnerJid", "30001").fluentPut("type", "groupchat")
                .fluentPut("msgType", 1004).fluentPut("localId", "l-rename").fluentPut("messageBody", notice));
        for (int opening = 0; opening < 2; opening++) {
            // The second time from the local store, where the notice was kept.
            VendorChatActivity chat = ChatTestSupport.openFromMessageTab(home, null, "Order 301");
            waitUntil(() -> ChatTestSupport.shown(chat, notice) != null);
            chat.finish();
        }
    }

    @Test
    public void customerChatFromTheBusOpensAndTakesAMessage() throws Exception {
        // vendorRefId, serviceType, customerUid, threadId, role.
        assertEquals(Boolean.TRUE, Bus.callData(home, "implus/startChatB2C", "v-1", "hotel", "cust9", "t-1", "vendor"));
        VendorChatActivity activity = ChatTestSupport.open(VendorChatActivity.class, started(home));
        EditText input = activity.findViewById(R.id.chat_input);
        // The chat list comes once the server's conversation is ready.
        waitUntil(() -> input.isEnabled() && activity.findViewById(R.id.rv_chat) != null);
        ImServices.Conversation chat = im.conversationsOf(ME, true).get(0);
        assertEquals("cust9", chat.customerUid);
        assertEquals("hotel", chat.bizType);

        input.setText("your room is ready");
        activity.findViewById(R.id.ifv_send_message).performClick();
        waitUntil(() -> !chat.messages.isEmpty() && "your room is ready".equals(chat.messages.get(0).getString("messageBody")));
    }
}
