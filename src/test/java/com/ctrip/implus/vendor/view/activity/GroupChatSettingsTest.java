package com.ctrip.implus.vendor.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.view.activity.GroupConSettingActivity;
import com.ctrip.implus.kit.view.activity.InviteMemberActivity;
import com.ctrip.implus.kit.view.widget.dialog.CustomerInfoDialog;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.LoginInfo;
import com.ctrip.implus.lib.sdkenum.AccountType;
import com.ctrip.implus.lib.sdkenum.ConversationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.im2.ImSdkHelper;
import app.media.ImageLoaderInitializer;
import ctrip.android.imlib.sdk.IMService;
import ctrip.foundation.FoundationContextHolder;
import im.sdk.ConnectionApi;
import im.sdk.IMPlusClient;
import standin.StandIn;
import standin.services.ImConvServices;
import standin.services.ImServices;

/**
 * The group chat's settings and member work, from the group chat screen as the conversation list
 * opens it: the owner invites another of the vendor's agents from the invite screen; the group's
 * settings create a new group with the same members for a checked order; closing the chat, its
 * master first hands the group to another agent (TransferOwnerFragment); a remark given to a
 * customer from their info (CustomerInfoDialog) shows there the next time, and the info offers the
 * report page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupChatSettingsTest {
    private static final String GID = "10086";
    private ImServices.Conversation group;
    private ImServices.Conversation customerGroup;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.reset();
        ImServices im = StandIn.service(ImServices.class);
        // The agent's options: groups of service type "hotel" may start B2MC groups, their
        // customers may be reported, and their master hands them on before closing them.
        ImServices.Agent agent1 = im.addAgent("agent1", "Agent One");
        java.util.Map<String, String> hotel = new java.util.HashMap<>();
        hotel.put("allow_b2mc_biztypes_config", "hotel_b2mc|Hotel multi-party");
        hotel.put("report_harassment", "Y");
        agent1.serviceTypeOptions.put("hotel", hotel);
        agent1.closeTransferMasterBizTypes.add("hotel");
        im.addAgent("agent2", "Agent Two");
        im.addAgent("agent3", "Agent Three");
        im.signIn("ticket-1", "agent1");
        group = im.openGroup(GID, "Order 100", "agent1", "agent2");
        group.bizType = "hotel";
        group.roles.put("agent1", ImConvServices.MASTER_VENDOR_AGENT);
        group.roles.put("agent2", ImConvServices.VENDOR_AGENT);
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        ImageLoaderInitializer.initImageLoader(app);
        IMService service = Robolectric.setupService(IMService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class),
                service.onBind(new Intent()));
        IMPlusClient.getInstance().init2(app, new LoginInfo("agent1", "ticket-1", AccountType.B),
                ImSdkHelper.getInstance().buildConfig(app));
        AtomicReference<ResultCallBack.StatusCode> connected = new AtomicReference<>();
        IMPlusClient.getService(ConnectionApi.class).connect((code, data, reason) -> connected.set(code));
        await(() -> connected.get() != null);
        AtomicReference<ResultCallBack.StatusCode> online = new AtomicReference<>();
        IMPlusClient.getService(ConnectionApi.class).setAutoReconnect(false, (code, data, reason) -> online.set(code));
        await(() -> online.get() != null);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The group chat as the conversation list opens it, loaded. */
    private VendorChatActivity openGroupChat() throws InterruptedException {
        return openGroupChat(GID);
    }

    private VendorChatActivity openGroupChat(String gid) throws InterruptedException {
        VendorChatActivity.startChat(RuntimeEnvironment.getApplication(), gid, ConversationType.GROUP);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VendorChatActivity activity = Robolectric.buildActivity(VendorChatActivity.class, intent).setup().get();
        ViewGroup menu = activity.findViewById(R.id.ll_menu_content);
        await(() -> menu.getChildCount() > 0);
        return activity;
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        await(() -> started.updateAndGet(i -> i != null ? i : shadowOf(activity).getNextStartedActivity()) != null);
        return started.get();
    }

    @Test
    public void ownerInvitesAnotherAgentIntoTheGroup() throws Exception {
        VendorChatActivity chat = openGroupChat();
        // The title bar's first option invites; the owner gets the invite screen.
        ((ViewGroup) chat.findViewById(R.id.ll_menu_content)).getChildAt(0).performClick();
        Intent intent = nextStarted(chat);
        assertEquals(InviteMemberActivity.class.getName(), intent.getComponent().getClassName());
        InviteMemberActivity invite = Robolectric.buildActivity(InviteMemberActivity.class, intent).setup().get();

        // The skill groups come first; the agents outside any group are under "Ungrouped".
        View decor = invite.getWindow().getDecorView();
        await(() -> find(decor, "Ungrouped") != null);
        find(decor, "Ungrouped").performClick();
        await(() -> find(decor, "Agent Three") != null);
        CheckBox member = (CheckBox) find(decor, "Agent Two");
        assertTrue(member.isChecked());
        assertFalse(member.isEnabled());

        ((CheckBox) find(decor, "Agent Three")).setChecked(true);
        find(decor, "Invite").performClick();
        await(invite::isFinishing);
        assertTrue(group.members.contains("agent3"));
        assertEquals("Invite members success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupSettingsCreateANewGroupWithTheSameMembersForACheckedOrder() throws Exception {
        VendorChatActivity chat = openGroupChat();
        // The title bar's last option opens the group's settings.
        ViewGroup menu = chat.findViewById(R.id.ll_menu_content);
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        Intent intent = nextStarted(chat);
        assertEquals(GroupConSettingActivity.class.getName(), intent.getComponent().getClassName());
        GroupConSettingActivity settings = Robolectric.buildActivity(GroupConSettingActivity.class, intent).setup().get();
        find(settings.getWindow().getDecorView(), "Create a group").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Hotel multi-party", ((TextView) settings.findViewById(R.id.tv_item1_value)).getText().toString());

        // The related order is checked before the group can be created.
        settings.findViewById(R.id.rl_item2).performClick();
        ShadowLooper.idleMainLooper();
        ((android.widget.EditText) settings.findViewById(R.id.fast_reply_input)).setText("12345678");
        settings.findViewById(R.id.tv_menu_right).performClick();
        TextView order = settings.findViewById(R.id.tv_item2_value);
        await(() -> "12345678".equals(order.getText().toString()));

        settings.findViewById(R.id.tv_create_group).performClick();
        Intent opened = nextStarted(settings);
        String gid = opened.getStringExtra("PARTNER_ID");
        ImServices.Conversation created = StandIn.service(ImServices.class).conversation(gid);
        assertEquals("hotel_b2mc", created.bizType);
        assertEquals("12345678", created.orderId);
        assertTrue(created.members.contains("agent1") && created.members.contains("agent2"));
        assertEquals(VendorChatActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void masterHandsTheGroupToAnotherAgentBeforeClosingIt() throws Exception {
        group.members.add("agent3");
        group.roles.put("agent3", ImConvServices.VENDOR_AGENT);
        VendorChatActivity chat = openGroupChat();
        // The title bar's second option closes the chat; with two other agents in it, the master
        // picks who takes the group over first.
        ((ViewGroup) chat.findViewById(R.id.ll_menu_content)).getChildAt(1).performClick();
        View decor = chat.getWindow().getDecorView();
        await(() -> find(decor, "Agent Three") != null);
        find(decor, "Agent Three").performClick();
        View confirm = chat.findViewById(R.id.tv_confirm);
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        await(() -> group.status == 1);
        assertEquals(ImConvServices.MASTER_VENDOR_AGENT, (int) group.roles.get("agent3"));
        assertEquals(ImConvServices.VENDOR_AGENT, (int) group.roles.get("agent1"));
    }

    @Test
    public void withOneOtherAgentTheFinishDialogHandsTheGroupToIt() throws Exception {
        VendorChatActivity chat = openGroupChat();
        ((ViewGroup) chat.findViewById(R.id.ll_menu_content)).getChildAt(1).performClick();
        // The finish dialog (HandleInfoDialogFragment); confirming hands the group on, then closes it.
        await(() -> findDialogButton(chat) != null);
        findDialogButton(chat).performClick();

        await(() -> group.status == 1);
        assertEquals(ImConvServices.MASTER_VENDOR_AGENT, (int) group.roles.get("agent2"));
    }

    private static View findDialogButton(VendorChatActivity chat) {
        for (androidx.fragment.app.Fragment fragment : chat.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.ctrip.implus.kit.view.widget.dialog.HandleInfoDialogFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.right_btn);
            }
        }
        return null;
    }

    /**
     * A group of the agent (its master) and a customer, who said hello, opened with its rows. (Each
     * test has its own group: the chats of earlier tests still hear the bus.)
     */
    private VendorChatActivity openCustomerGroup(String gid) throws InterruptedException {
        customerGroup = StandIn.service(ImServices.class).openGroup(gid, "Order 200", "agent1", "cust1");
        customerGroup.bizType = "hotel";
        customerGroup.roles.put("agent1", ImConvServices.MASTER_VENDOR_AGENT);
        customerGroup.roles.put("cust1", 3 + 16);
        customerGroup.messages.add(com.alibaba.fastjson.JSONObject.parseObject("{\"msgId\":\"m1\",\"localId\":\"l1\",\"chatType\":\"groupchat\","
                + "\"fromJid\":\"cust1\",\"toJid\":\"" + gid + "\",\"msgType\":0,\"messageBody\":\"Hello\",\"createTime\":"
                + System.currentTimeMillis() + "}"));
        VendorChatActivity chat = openGroupChat(gid);
        ViewGroup rows = chat.findViewById(R.id.rv_chat);
        await(() -> rows.findViewById(R.id.chat_image) != null);
        return chat;
    }

    @Test
    public void customersInfoGivesTheirRemarkAndTheReportPage() throws Exception {
        VendorChatActivity chat = openCustomerGroup("10088");
        ViewGroup rows = chat.findViewById(R.id.rv_chat);

        // The customer's avatar opens their info (CustomerInfoDialog); "set remark" edits it.
        rows.findViewById(R.id.chat_image).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomerInfoDialog && ShadowDialog.getLatestDialog().isShowing());
        CustomerInfoDialog info = (CustomerInfoDialog) ShadowDialog.getLatestDialog();
        assertEquals("cust1", ((TextView) info.findViewById(R.id.tv_customer_name)).getText().toString());
        info.findViewById(R.id.lv_set_remark).performClick();
        ShadowLooper.idleMainLooper();
        ((android.widget.EditText) chat.findViewById(R.id.nick_name_input)).setText("VIP guest");
        chat.findViewById(R.id.tv_menu_right).performClick();
        await(() -> chat.findViewById(R.id.nick_name_input) == null);

        // A second tap shows it again, with the remark; its report row opens the report page.
        rows.findViewById(R.id.chat_image).performClick();
        await(() -> ShadowDialog.getLatestDialog() != info && ShadowDialog.getLatestDialog().isShowing());
        TextView remark = ShadowDialog.getLatestDialog().findViewById(R.id.tv_remark_name);
        assertTrue(remark.getText().toString(), remark.getText().toString().endsWith("VIP guest"));
        ShadowDialog.getLatestDialog().findViewById(R.id.lv_report).performClick();
        await(() -> chat.findViewById(R.id.et_report) != null);
    }

    @Test
    public void customersInfoWithoutTheAgentAmongTheMembersSaysSoEachTime() throws Exception {
        VendorChatActivity chat = openCustomerGroup("10089");
        ViewGroup rows = chat.findViewById(R.id.rv_chat);
        // The server no longer lists the agent in the group: the role check finds no member.
        customerGroup.members.remove("agent1");
        rows.findViewById(R.id.chat_image).performClick();
        await(() -> "暂无用户信息".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        rows.findViewById(R.id.chat_image).performClick();
        await(() -> ShadowToast.shownToastCount() == 1);
    }
}
