package com.ctrip.implus.vendor.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.LoginInfo;
import com.ctrip.implus.lib.sdkenum.AccountType;
import com.ctrip.implus.lib.sdkenum.ConversationType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.im2.ImSdkHelper;
import app.media.ImageLoaderInitializer;
import bus.BusObjectRegistry;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.imlib.sdk.IMService;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import im.sdk.ConnectionApi;
import im.sdk.IMPlusClient;
import standin.StandIn;
import standin.services.ImChatServices;
import standin.services.ImServices;
import standin.services.NetServices;

/**
 * The chat screen's message actions, from the long-press menu of a message: revoking and
 * translating, the read receipt that opening a chat sends, and a service chat (B2O) opened from
 * the bus that waits in the queue until the agent leaves it, is scored, sends to the group's
 * robot and quotes a message while an operator serves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VendorChatFeaturesTest {
    private ImServices im;
    private ActivityController<VendorChatActivity> chatPage;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.reset();
        im = StandIn.service(ImServices.class);
        im.addAgent("agent1", "Agent One");
        im.addAgent("agent2", "Agent Two");
        im.signIn("ticket-1", "agent1");
        im.signIn("ticket-2", "agent2");
        // The hotel service type lets its chats be scored (ChatConfig reads it with the agent).
        Map<String, String> hotel = new HashMap<>();
        hotel.put("support_score", "Y");
        im.agent("agent1").serviceTypeOptions.put("hotel", hotel);
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        ImageLoaderInitializer.initImageLoader(app);
        IMService service = Robolectric.setupService(IMService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class),
                service.onBind(new Intent()));
        // The IM session as the app starts it after the login: initialised, connected, online.
        IMPlusClient.getInstance().init2(app, new LoginInfo("agent1", "ticket-1", AccountType.B),
                ImSdkHelper.getInstance().buildConfig(app));
        AtomicReference<ResultCallBack.StatusCode> online = new AtomicReference<>();
        IMPlusClient.getService(ConnectionApi.class).connect((code, data, reason) ->
                IMPlusClient.getService(ConnectionApi.class).setAutoReconnect(false, (c, d, r) -> online.set(c)));
        await(() -> online.get() != null);
    }

    @After
    public void tearDown() {
        // The tests of a class share one process: the chat page leaves with its test.
        if (chatPage != null) {
            chatPage.pause().stop().destroy();
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    private static void agent2Sends(String text) throws Exception {
        okhttp3.Response sent = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://m.travel.example/restapi/soa2/11679/json/sendMessage")
                .header("Cookie", "bticket=ticket-2")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"),
                        "{\"localId\":\"l-" + System.nanoTime() + "\",\"partnerJid\":\"agent1\",\"type\":\"chat\",\"msgType\":0,\"messageBody\":\"" + text + "\"}"))
                .build()).execute();
        assertTrue(sent.body().string().contains("\"code\":0"));
    }

    private VendorChatActivity openChat() throws InterruptedException {
        VendorChatActivity.startChat(RuntimeEnvironment.getApplication(), "agent2", ConversationType.SINGLE);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        chatPage = Robolectric.buildActivity(VendorChatActivity.class, intent).setup();
        VendorChatActivity activity = chatPage.get();
        EditText input = activity.findViewById(R.id.chat_input);
        await(() -> input.isEnabled() && activity.findViewById(R.id.rv_chat) != null);
        return activity;
    }

    private JSONObject serverMessage(String text) {
        ImServices.Conversation conversation = im.conversation("agent1_agent2");
        for (JSONObject message : conversation == null ? new java.util.ArrayList<JSONObject>() : conversation.messages) {
            if (text.equals(message.getString("messageBody"))) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void sentMessageIsRevoked() throws Exception {
        VendorChatActivity activity = openChat();
        View chat = activity.findViewById(R.id.rv_chat);
        ((EditText) activity.findViewById(R.id.chat_input)).setText("room 12");
        activity.findViewById(R.id.ifv_send_message).performClick();
        await(() -> serverMessage("room 12") != null && find(chat, "room 12") != null);
        // Only a sent message (its sending mark gone) can be recalled.
        await(() -> { View sending = chat.findViewById(R.id.chat_message_status_progress); return sending == null || !sending.isShown(); });

        menuAction(chat, "room 12", ChatMessageManager.PopActions.RECALL);
        // Recalling asks for a confirmation first.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        await(() -> serverMessage("room 12").getBooleanValue("revoked"));
        await(() -> find(chat, "room 12") == null);
    }

    @Test
    public void openingAChatReadsItAndAMessageIsTranslated() throws Exception {
        agent2Sends("bonjour");
        assertEquals(1, im.conversationJson(im.conversation("agent1_agent2"), "agent1").getIntValue("unreadCount"));
        VendorChatActivity activity = openChat();
        View chat = activity.findViewById(R.id.rv_chat);
        await(() -> find(chat, "bonjour") != null);
        // The read receipt of the opened chat.
        await(() -> im.conversationJson(im.conversation("agent1_agent2"), "agent1").getIntValue("unreadCount") == 0);

        menuAction(chat, "bonjour", ChatMessageManager.PopActions.TRANSLATE);
        // The first translation asks the agent to acknowledge a tip.
        Fragment tip = activity.getSupportFragmentManager().findFragmentByTag("aaa");
        assertNotNull(tip);
        find(tip.getView(), I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_know)).performClick();
        await(() -> !StandIn.logged("imTranslate").isEmpty());
        assertTrue(StandIn.last("imTranslate").contains(serverMessage("bonjour").getString("msgId")));
        assertFalse(StandIn.logged("unrouted").toString().contains("batchTranslate"));
    }

    /** Opens a hotel service chat (B2O) from the bus. */
    private VendorChatActivity openServiceChat() {
        Map<String, Object> chat = new HashMap<>();
        chat.put("vendorRefId", "v-1");
        chat.put("serviceType", "hotel");
        chat.put("groupTitle", "Order 77");
        // As the app's start registers the bus (AppInitializer) and the web pages' callIM bridge
        // asks it for a service chat.
        BusManager.setBusObjectProvider(new BusObjectRegistry());
        assertEquals(Boolean.TRUE, Bus.callData(RuntimeEnvironment.getApplication(), "implus/startChatB2O", chat));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        chatPage = Robolectric.buildActivity(VendorChatActivity.class, intent).setup();
        return chatPage.get();
    }

    @Test
    public void serviceChatFromTheBusWaitsInTheQueueUntilTheAgentLeavesIt() throws Exception {
        VendorChatActivity activity = openServiceChat();
        await(() -> activity.findViewById(R.id.tv_exit_queue) != null && activity.findViewById(R.id.tv_exit_queue).isShown());
        ImChatServices services = StandIn.service(ImChatServices.class);
        JSONObject session = services.sessions.values().iterator().next();
        assertEquals("INQUEUE", session.getString("mode"));

        activity.findViewById(R.id.tv_exit_queue).performClick();
        ShadowLooper.idleMainLooper();
        Fragment confirm = activity.getSupportFragmentManager().findFragmentByTag("aaa");
        find(confirm.getView(), I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_ok)).performClick();
        await(() -> "ROBOT".equals(session.getString("mode")));
        await(() -> activity.findViewById(R.id.tv_exit_queue) == null || !activity.findViewById(R.id.tv_exit_queue).isShown());
    }

    @Test
    public void serviceChatIsScoredAndTheServerKeepsTheScore() throws Exception {
        VendorChatActivity activity = openServiceChat();
        await(() -> activity.findViewById(R.id.iv_score) != null && activity.findViewById(R.id.iv_score).isShown());
        activity.findViewById(R.id.iv_score).performClick();
        // The score is for the group's robot while no operator serves: the dialog shows once the
        // service type's score levels have come.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog score = ShadowDialog.getLatestDialog();
        View content = score.findViewById(android.R.id.content);
        await(() -> find(content, "Satisfied") != null);
        find(content, "Satisfied").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(score.findViewById(R.id.rate_submit).isEnabled());
        score.findViewById(R.id.rate_submit).performClick();
        JSONObject session = StandIn.service(ImChatServices.class).sessions.values().iterator().next();
        await(() -> session.containsKey("score"));
        JSONObject kept = session.getJSONObject("score");
        assertEquals(5, kept.getIntValue("score"));
        assertEquals("ROBOT", kept.getString("scoreType"));
        assertEquals("robot_hotel", kept.getString("agentUid"));
        assertTrue(kept.getBooleanValue("isSolved"));
        await(() -> !score.isShowing());
    }

    /** The service chat's session takes a mode on the server; the chat's queue polling sees it. */
    private VendorChatActivity serviceChatIn(String mode) throws Exception {
        VendorChatActivity activity = openServiceChat();
        await(() -> activity.findViewById(R.id.tv_exit_queue) != null && activity.findViewById(R.id.tv_exit_queue).isShown());
        StandIn.service(ImChatServices.class).sessions.values().iterator().next().put("mode", mode);
        await(() -> activity.findViewById(R.id.tv_exit_queue) == null || !activity.findViewById(R.id.tv_exit_queue).isShown());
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
        ImServices.Conversation group = im.conversationsOf("agent1", true).get(0);
        ((EditText) activity.findViewById(R.id.chat_input)).setText("breakfast hours");
        activity.findViewById(R.id.ifv_send_message).performClick();
        await(() -> groupMessage(group, "breakfast hours") != null);
        JSONObject sent = groupMessage(group, "breakfast hours");
        assertEquals("AI", JSONObject.parseObject(sent.getString("messageBody")).getJSONObject("ext").getString("key"));
        assertEquals("agent1", sent.getString("fromJid"));
    }

    @Test
    public void aQuotedReplyCarriesTheQuotedMessage() throws Exception {
        // The cite switch of the IM settings (mobile config BIMPlusSDK), read as the chat opens.
        StandIn.service(NetServices.class).configs.put("BIMPlusSDK", "{\"openCite\":\"1\"}");
        AtomicReference<Boolean> fetched = new AtomicReference<>();
        CtripMobileConfigManager.sendGetMobileConfigs(fetched::set);
        await(() -> Boolean.TRUE.equals(fetched.get()));
        VendorChatActivity activity = serviceChatIn("INSERVICE");
        ImServices.Conversation group = im.conversationsOf("agent1", true).get(0);
        View chat = activity.findViewById(R.id.rv_chat);
        EditText input = activity.findViewById(R.id.chat_input);
        input.setText("which room");
        activity.findViewById(R.id.ifv_send_message).performClick();
        await(() -> groupMessage(group, "which room") != null && find(chat, "which room") != null);
        await(() -> { View sending = chat.findViewById(R.id.chat_message_status_progress); return sending == null || !sending.isShown(); });

        menuAction(chat, "which room", ChatMessageManager.PopActions.QUOTE);
        input.setText("room 12");
        activity.findViewById(R.id.ifv_send_message).performClick();
        await(() -> groupMessage(group, "room 12") != null);
        JSONObject reply = groupMessage(group, "room 12");
        assertEquals(groupMessage(group, "which room").getString("msgId"), reply.getString("citeMsgId"));
        assertEquals("which room", reply.getJSONObject("citeMessageInfo").getString("messageBody"));
    }

    @Test
    public void customerChatFromTheBusOpensAndTakesAMessage() throws Exception {
        BusManager.setBusObjectProvider(new BusObjectRegistry());
        // vendorRefId, serviceType, customerUid, threadId, role.
        assertEquals(Boolean.TRUE, Bus.callData(RuntimeEnvironment.getApplication(), "implus/startChatB2C",
                "v-1", "hotel", "cust9", "t-1", "vendor"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        chatPage = Robolectric.buildActivity(VendorChatActivity.class, intent).setup();
        VendorChatActivity activity = chatPage.get();
        EditText input = activity.findViewById(R.id.chat_input);
        // The chat list comes once the server's conversation is ready.
        await(() -> input.isEnabled() && activity.findViewById(R.id.rv_chat) != null);
        ImServices.Conversation chat = im.conversationsOf("agent1", true).get(0);
        assertEquals("cust9", chat.customerUid);
        assertEquals("hotel", chat.bizType);

        input.setText("your room is ready");
        activity.findViewById(R.id.ifv_send_message).performClick();
        await(() -> !chat.messages.isEmpty() && "your room is ready".equals(chat.messages.get(0).getString("messageBody")));
    }
}
