/*
 * Runs conversation settings fragments on a plain AppCompatActivity after vendor01 logs in. A
 * remark saved in NameEditFragment has to show as the partner's name on a newly opened
 * SingleConSettingFragment. A report sent from ReportFragment has to be stored by ImsetServices
 * and then removed through the withdraw button.
 */
package com.ctrip.implus.kit.view.fragment;

import static com.ctrip.implus.vendor.view.activity.ChatTestSupport.ME;
import static com.ctrip.implus.vendor.view.activity.ChatTestSupport.PARTNER;
import static ctrip.android.ctblogin.LoginTestSupport.waitRunning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.view.widget.morepanel.report.ReportFragment;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.vendor.view.activity.ChatTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ctrip.android.ctblogin.LoginTestSupport;
import standin.StandIn;
import standin.services.ImsetServices;

/**
 * The conversation's settings screens, for vendor01 logged in with IM online: a remark given to
 * the partner in NameEditFragment is kept and shown on the single conversation's settings page; a
 * report written in ReportFragment is kept by the server, and withdrawn from the page that shows
 * its reason.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationSettingScreensTest {
    private MainActivity home;
    /**
     * An empty host activity; show adds fragments to it one on top of another.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        LoginTestSupport.freshServer();
        home = LoginTestSupport.logInAsUser("vendor01");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ChatTestSupport.logOut();
    }

    private void show(Fragment fragment) {
        // commitNow runs the transaction at once, so the fragment's view exists when show returns;
        // fragments are added, not replaced.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void remarkGivenToThePartnerShowsOnTheConversationSettings() throws Exception {
        // A conversation made here, with only its type and partner set, is enough for the settings
        // page to fetch the partner.
        Conversation conversation = new Conversation();
        conversation.setType(ConversationType.SINGLE);
        conversation.setPartnerId(PARTNER);
        SingleConSettingFragment settings = SingleConSettingFragment.newInstance(conversation);
        show(settings);
        TextView name = settings.getView().findViewById(R.id.tv_user_name);
        // The partner's name comes from the server, vendor02 before any remark.
        waitRunning(() -> "vendor02".equals(name.getText().toString()));

        NameEditFragment remark = NameEditFragment.newInstance("vendor02", PARTNER);
        show(remark);
        ((EditText) remark.getView().findViewById(R.id.nick_name_input)).setText("Supplier Li");
        remark.getView().findViewById(R.id.tv_menu_right).performClick();
        // The editor removes itself once the remark is saved, so its view turns null.
        waitRunning(() -> remark.getView() == null);

        // A new instance fetches the name again and has to show the remark instead of vendor02.
        SingleConSettingFragment reopened = SingleConSettingFragment.newInstance(conversation);
        show(reopened);
        TextView shown = reopened.getView().findViewById(R.id.tv_user_name);
        waitRunning(() -> "Supplier Li".equals(shown.getText().toString()));
    }

    @Test
    public void reportIsKeptAndCanBeWithdrawn() throws Exception {
        // With no reason given as the fourth argument and setReport(true), the page writes a new
        // report.
        ReportFragment.Params params = new ReportFragment.Params("cust1", "g1", "s1", null, "hotel");
        params.setReport(true);
        ReportFragment report = ReportFragment.newInstance(params);
        show(report);
        ((EditText) report.getView().findViewById(R.id.et_report)).setText("Rude language");
        report.getView().findViewById(R.id.tv_action).performClick();
        // Sending asks for confirmation, and tv_sure confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        ImsetServices reports = StandIn.service(ImsetServices.class);
        // The server's report lookup for the agent, g1 and cust1 returns the reason that was
        // written.
        waitRunning(() -> "Rude language".equals(reports.report(ME, "g1", "cust1")));

        // The page that shows the reason offers to withdraw the report.
        ReportFragment view = ReportFragment.newInstance(new ReportFragment.Params("cust1", "g1", "s1", "Rude language", "hotel"));
        show(view);
        assertEquals("Rude language", ((EditText) view.getView().findViewById(R.id.et_report)).getText().toString());
        View withdraw = view.getView().findViewById(R.id.tv_action);
        assertTrue("withdraw button not shown", withdraw.isShown());
        assertTrue("withdraw button disabled", withdraw.isEnabled());
        withdraw.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // After withdrawal the lookup returns null.
        waitRunning(() -> reports.report(ME, "g1", "cust1") == null);
    }
}
