package com.ctrip.implus.vendor.view.activity;

import static com.ctrip.implus.vendor.view.activity.ChatTestSupport.ME;
import static com.ctrip.implus.vendor.view.activity.ChatTestSupport.PARTNER;
import static com.ctrip.implus.vendor.view.activity.ChatTestSupport.find;
import static ctrip.android.ctblogin.LoginTestSupport.started;
import static ctrip.android.ctblogin.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.view.activity.GroupConSettingActivity;
import com.ctrip.implus.kit.view.activity.InviteMemberActivity;
import com.ctrip.implus.kit.view.widget.dialog.CustomerInfoDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.ctblogin.LoginTestSupport;
import standin.StandIn;
import standin.services.ImConvServices;
import standin.services.ImServices;
import standin.services.LoginServices;

/**
 * The group chat's settings and member work, from the group chat vendor01 opens from the home
 * shell's message tab: the owner invites another of the vendor's agents from the invite screen;
 * the group's settings create a new group with the same members for a checked order; closing the
 * chat, its master first hands the group to another agent (TransferOwnerFragment); a remark given
 * to a customer from their info (CustomerInfoDialog) shows there the next time, and the info offers
 * the report page, which sends a reason and closes by itself, by its close button and by the back key.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupChatSettingsTest {
    private static final String GID = "10086";
    /** The agent of an account the platform added: the vendor's third agent. */
    private static final String THIRD = "b10008";
    private MainActivity home;
    private ImServices.Conversation group;
    private ImServices.Conversation customerGroup;

    @Before
    public void setUp() {
        LoginTestSupport.freshServer();
        ImServices im = StandIn.service(ImServices.class);
        // vendor01's agent options: groups of service type "hotel" may start B2MC groups, their
        // customers may be reported, and their master hands them on before closing them.
        ImServices.Agent agent1 = im.agent(ME);
        java.util.Map<String, String> hotel = new java.util.HashMap<>();
        hotel.put("allow_b2mc_biztypes_config", "hotel_b2mc|Hotel multi-party");
        hotel.put("report_harassment", "Y");
        agent1.serviceTypeOptions.put("hotel", hotel);
        agent1.closeTransferMasterBizTypes.add("hotel");
        // The vendor's other agents: vendor02's and that of an account the platform added, vendor03.
        StandIn.service(LoginServices.class).addAccount(JSON.parseObject("{accountName:'vendor03', password:'Vendor@2024',"
                + " countryCode:'86', mobile:'13800000008', email:'', buid:'B10008', cuid:'C20008'}", LoginServices.BAccount.class));
        im.agent(PARTNER);
        im.agent(THIRD);
        group = im.openGroup(GID, "Order 100", ME, PARTNER);
        group.bizType = "hotel";
        group.roles.put(ME, ImConvServices.MASTER_VENDOR_AGENT);
        group.roles.put(PARTNER, ImConvServices.VENDOR_AGENT);
        home = LoginTestSupport.logInAsUser("vendor01");
    }

    @After
    public void tearDown() {
        ChatTestSupport.logOut();
    }

    /** The group chat with this title opened from the message tab, loaded. */
    private VendorChatActivity openGroupChat(String title) {
        VendorChatActivity activity = ChatTestSupport.openFromMessageTab(home, null, title);
        ViewGroup menu = activity.findViewById(R.id.ll_menu_content);
        waitUntil(() -> menu.getChildCount() > 0);
        return activity;
    }

    private VendorChatActivity openGroupChat() {
        return openGroupChat("Order 100");
    }

    @Test
    public void ownerInvitesAnotherAgentIntoTheGroup() throws Exception {
        VendorChatActivity chat = openGroupChat();
        // The title bar's first option invites; the owner gets the invite screen.
        ((ViewGroup) chat.findViewById(R.id.ll_menu_content)).getChildAt(0).performClick();
        Intent intent = started(chat);
        assertEquals(InviteMemberActivity.class.getName(), intent.getComponent().getClassName());
        InviteMemberActivity invite = ChatTestSupport.open(InviteMemberActivity.class, intent);

        // The skill groups come first; the agents outside any group are under "Ungrouped".
        View decor = invite.getWindow().getDecorView();
        waitUntil(() -> find(decor, "Ungrouped") != null);
        find(decor, "Ungrouped").performClick();
        waitUntil(() -> find(decor, "vendor03") != null);
        CheckBox member = (CheckBox) find(decor, "vendor02");
        assertTrue(member.isChecked());
        assertFalse(member.isEnabled());

        ((CheckBox) find(decor, "vendor03")).setChecked(true);
        find(decor, "Invite").performClick();
        waitUntil(invite::isFinishing);
        assertTrue(group.members.contains(THIRD));
        assertEquals("Invite members success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupSettingsCreateANewGroupWithTheSameMembersForACheckedOrder() throws Exception {
        VendorChatActivity chat = openGroupChat();
        // The title bar's last option opens the group's settings.
        ViewGroup menu = chat.findViewById(R.id.ll_menu_content);
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        Intent intent = started(chat);
        assertEquals(GroupConSettingActivity.class.getName(), intent.getComponent().getClassName());
        GroupConSettingActivity settings = ChatTestSupport.open(GroupConSettingActivity.class, intent);
        find(settings.getWindow().getDecorView(), "Create a group").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Hotel multi-party", ((TextView) settings.findViewById(R.id.tv_item1_value)).getText().toString());

        // The related order is checked before the group can be created.
        settings.findViewById(R.id.rl_item2).performClick();
        ShadowLooper.idleMainLooper();
        ((android.widget.EditText) settings.findViewById(R.id.fast_reply_input)).setText("12345678");
        settings.findViewById(R.id.tv_menu_right).performClick();
        TextView order = settings.findViewById(R.id.tv_item2_value);
        waitUntil(() -> "12345678".equals(order.getText().toString()));

        settings.findViewById(R.id.tv_create_group).performClick();
        Intent opened = started(settings);
        String gid = opened.getStringExtra("PARTNER_ID");
        ImServices.Conversation created = StandIn.service(ImServices.class).conversation(gid);
        assertEquals("hotel_b2mc", created.bizType);
        assertEquals("12345678", created.orderId);
        assertTrue(created.members.contains(ME) && created.members.contains(PARTNER));
        assertEquals(VendorChatActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void masterHandsTheGroupToAnotherAgentBeforeClosingIt() throws Exception {
        group.members.add(THIRD);
        group.roles.put(THIRD, ImConvServices.VENDOR_AGENT);
        VendorChatActivity chat = openGroupChat();
        // The title bar's second option closes the chat; with two other agents in it, the master
        // picks who takes the group over first.
        ((ViewGroup) chat.findViewById(R.id.ll_menu_content)).getChildAt(1).performClick();
        View decor = chat.getWindow().getDecorView();
        waitUntil(() -> find(decor, "vendor03") != null);
        find(decor, "vendor03").performClick();
        View confirm = chat.findViewById(R.id.tv_confirm);
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        waitUntil(() -> group.status == 1);
        assertEquals(ImConvServices.MASTER_VENDOR_AGENT, (int) group.roles.get(THIRD));
        assertEquals(ImConvServices.VENDOR_AGENT, (int) group.roles.get(ME));
    }

    @Test
    public void withOneOtherAgentTheFinishDialogHandsTheGroupToIt() throws Exception {
        VendorChatActivity chat = openGroupChat();
        ((ViewGroup) chat.findViewById(R.id.ll_menu_content)).getChildAt(1).performClick();
        // The finish dialog (HandleInfoDialogFragment); confirming hands the group on, then closes it.
        waitUntil(() -> findDialogButton(chat) != null);
        findDialogButton(chat).performClick();

        waitUntil(() -> group.status == 1);
        assertEquals(ImConvServices.MASTER_VENDOR_AGENT, (int) group.roles.get(PARTNER));
    }

    @Test
    public void closingAgainAfterTheGroupWasHandedOnClosesIt() throws Exception {
        // A group of its own (the IM's local record of members outlasts a test): vendor01 its master, vendor02 its other agent.
        ImServices.Conversation own = StandIn.service(ImServices.class).openGroup("10091", "Order 10091", ME, PARTNER);
        own.bizType = "hotel";
        own.roles.putAll(group.roles);
        VendorChatActivity chat = openGroupChat("Order 10091");
        View close = ((ViewGroup) chat.findViewById(R.id.ll_menu_content)).getChildAt(1);
        close.performClick();
        // The finish dialog offers to hand the group to vendor02; not now.
        waitUntil(() -> findDialogButton(chat) != null);
        findDialogButton(chat).getRootView().findViewById(R.id.lef_btn).performClick();
        waitUntil(() -> findDialogButton(chat) == null);
        // The group was handed to vendor02 meanwhile (from vendor01's other device); closing again just closes it.
        own.roles.put(PARTNER, ImConvServices.MASTER_VENDOR_AGENT);
        own.roles.put(ME, ImConvServices.VENDOR_AGENT);
        close.performClick();
        waitUntil(() -> findDialogButton(chat) != null);
        int toasts = ShadowToast.shownToastCount();
        findDialogButton(chat).performClick();
        waitUntil(() -> own.status == 1 || ShadowToast.shownToastCount() > toasts);
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, own.status);
    }

    @Test
    public void groupChatKeepsItsTitleOnceItsMembersLoadUnlessB2B() {
        // vendor02's hello in the (B2C) group, and a B2B group (conversationType 2) of the same agents.
        group.messages.add(com.alibaba.fastjson.JSONObject.parseObject("{\"msgId\":\"m10090\",\"localId\":\"l10090\",\"chatType\":\"groupchat\","
                + "\"fromJid\":\"" + PARTNER + "\",\"toJid\":\"" + GID + "\",\"msgType\":0,\"messageBody\":\"Hi\",\"createTime\":" + System.currentTimeMillis() + "}"));
        ImServices.Conversation b2b = StandIn.service(ImServices.class).openGroup("10090", "Order 10090", ME, PARTNER);
        b2b.roles.putAll(group.roles);
        b2b.extra.put("conversationType", 2);
        VendorChatActivity chat = openGroupChat();
        ViewGroup rows = chat.findViewById(R.id.rv_chat);
        waitUntil(() -> rows.findViewById(R.id.chat_image) != null);
        // vendor02's avatar loads the members again (to show their info).
        rows.findViewById(R.id.chat_image).performClick();
        // The B2B chat, opened after, has its members after: its title bar shows its other agent,
        // while the group's keeps the group's title.
        TextView b2bTitle = openGroupChat("Order 10090").findViewById(R.id.tv_title);
        waitUntil(() -> "vendor02".equals(b2bTitle.getText().toString()));
        assertEquals("Order 100", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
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
     * test has its own group, title and message ids: the IM's local record outlasts a test.)
     */
    private VendorChatActivity openCustomerGroup(String gid) {
        customerGroup = StandIn.service(ImServices.class).openGroup(gid, "Order " + gid, ME, "cust1");
        customerGroup.bizType = "hotel";
        customerGroup.roles.put(ME, ImConvServices.MASTER_VENDOR_AGENT);
        customerGroup.roles.put("cust1", 3 + 16);
        customerGroup.messages.add(com.alibaba.fastjson.JSONObject.parseObject("{\"msgId\":\"m" + gid + "\",\"localId\":\"l" + gid + "\",\"chatType\":\"groupchat\","
                + "\"fromJid\":\"cust1\",\"toJid\":\"" + gid + "\",\"msgType\":0,\"messageBody\":\"Hello\",\"createTime\":"
                + System.currentTimeMillis() + "}"));
        VendorChatActivity chat = openGroupChat("Order " + gid);
        ViewGroup rows = chat.findViewById(R.id.rv_chat);
        waitUntil(() -> rows.findViewById(R.id.chat_image) != null);
        return chat;
    }

    /** The shown card laid out on a phone's width, saved as target/customer-info.png. */
    private static View cardShown() throws Exception {
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        card.layout(0, 0, 1080, card.getMeasuredHeight());
        android.graphics.Bitmap png = android.graphics.Bitmap.createBitmap(1080, card.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        card.draw(new android.graphics.Canvas(png));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/customer-info.png")) {
            png.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return card;
    }

    private static boolean seen(View view) {
        return view != null && view.isShown() && view.getHeight() > 0 && view.getWidth() > 0;
    }

    @Test
    public void customersInfoGivesTheirRemarkAndTheReportPage() throws Exception {
        VendorChatActivity chat = openCustomerGroup("10088");
        ViewGroup rows = chat.findViewById(R.id.rv_chat);

        // The customer's avatar opens their info (CustomerInfoDialog) with its report and remark
        // rows in sight; "set remark" edits it.
        rows.findViewById(R.id.chat_image).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomerInfoDialog && ShadowDialog.getLatestDialog().isShowing());
        CustomerInfoDialog info = (CustomerInfoDialog) ShadowDialog.getLatestDialog();
        View card = cardShown();
        assertEquals("cust1", ((TextView) info.findViewById(R.id.tv_customer_name)).getText().toString());
        assertTrue(seen(find(card, "Report")) && seen(find(card, "Set remark")));
        info.findViewById(R.id.lv_set_remark).performClick();
        ShadowLooper.idleMainLooper();
        ((android.widget.EditText) chat.findViewById(R.id.nick_name_input)).setText("VIP guest");
        chat.findViewById(R.id.tv_menu_right).performClick();
        waitUntil(() -> chat.findViewById(R.id.nick_name_input) == null);

        // A second tap shows it again, with the remark; its report row opens the report page,
        // whose submit stays off without a reason.
        rows.findViewById(R.id.chat_image).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != info && ShadowDialog.getLatestDialog().isShowing());
        TextView remark = ShadowDialog.getLatestDialog().findViewById(R.id.tv_remark_name);
        assertTrue(remark.getText().toString(), remark.getText().toString().endsWith("VIP guest"));
        ShadowDialog.getLatestDialog().findViewById(R.id.lv_report).performClick();
        waitUntil(() -> chat.findViewById(R.id.et_report) != null);
        ChatTestSupport.laidOut(chat);
        View submit = chat.findViewById(R.id.tv_action);
        assertTrue(seen(chat.findViewById(R.id.et_report)) && seen(submit) && seen(chat.findViewById(R.id.img_close)));
        assertFalse(submit.isEnabled());

        // A reason sent (and confirmed) is kept by the server, and the page closes.
        ((android.widget.EditText) chat.findViewById(R.id.et_report)).setText("Rude messages");
        submit.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> "Report succeed".equals(ShadowToast.getTextOfLatestToast()) && chat.findViewById(R.id.et_report) == null);
        assertEquals("Rude messages", StandIn.service(standin.services.ImsetServices.class).report(ME, "10088", "cust1"));

        // Its reason, shown from the card again, closes with its close button, then with the
        // back key; the chat stays.
        for (int i = 0; i < 2; i++) {
            android.app.Dialog shown = ShadowDialog.getLatestDialog();
            rows.findViewById(R.id.chat_image).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.lv_report).performClick();
            waitUntil(() -> chat.findViewById(R.id.et_report) != null);
            if (i == 0) {
                chat.findViewById(R.id.img_close).performClick();
            } else {
                chat.onBackPressed();
            }
            waitUntil(() -> chat.findViewById(R.id.et_report) == null);
            assertFalse(chat.isFinishing());
        }
    }

    @Test
    public void customersInfoWithoutTheAgentAmongTheMembersSaysSoEachTime() throws Exception {
        VendorChatActivity chat = openCustomerGroup("10089");
        ViewGroup rows = chat.findViewById(R.id.rv_chat);
        // The server no longer lists the agent in the group: the role check finds no member.
        customerGroup.members.remove(ME);
        rows.findViewById(R.id.chat_image).performClick();
        waitUntil(() -> "暂无用户信息".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        rows.findViewById(R.id.chat_image).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
    }
}
