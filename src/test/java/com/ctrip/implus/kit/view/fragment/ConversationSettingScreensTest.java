package com.ctrip.implus.kit.view.fragment;

import static com.ctrip.implus.kit.view.activity.PersonalActivityTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.view.activity.PersonalActivityTest;
import com.ctrip.implus.kit.view.widget.morepanel.report.ReportFragment;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.sdkenum.ConversationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;
import standin.services.ImServices;
import standin.services.ImsetServices;

/**
 * The conversation's settings screens: a remark given to the partner in NameEditFragment is kept
 * and shown on the single conversation's settings page; a report written in ReportFragment is
 * kept by the server, and withdrawn from the page that shows its reason.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationSettingScreensTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        PersonalActivityTest.startIm();
        StandIn.service(ImServices.class).addAgent("agent2", "Agent Two");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void remarkGivenToThePartnerShowsOnTheConversationSettings() throws Exception {
        Conversation conversation = new Conversation();
        conversation.setType(ConversationType.SINGLE);
        conversation.setPartnerId("agent2");
        SingleConSettingFragment settings = SingleConSettingFragment.newInstance(conversation);
        show(settings);
        TextView name = settings.getView().findViewById(R.id.tv_user_name);
        await(() -> "Agent Two".equals(name.getText().toString()));

        NameEditFragment remark = NameEditFragment.newInstance("Agent Two", "agent2");
        show(remark);
        ((EditText) remark.getView().findViewById(R.id.nick_name_input)).setText("Supplier Li");
        remark.getView().findViewById(R.id.tv_menu_right).performClick();
        await(() -> remark.getView() == null);

        SingleConSettingFragment reopened = SingleConSettingFragment.newInstance(conversation);
        show(reopened);
        TextView shown = reopened.getView().findViewById(R.id.tv_user_name);
        await(() -> "Supplier Li".equals(shown.getText().toString()));
    }

    @Test
    public void reportIsKeptAndCanBeWithdrawn() throws Exception {
        ReportFragment.Params params = new ReportFragment.Params("cust1", "g1", "s1", null, "hotel");
        params.setReport(true);
        ReportFragment report = ReportFragment.newInstance(params);
        show(report);
        ((EditText) report.getView().findViewById(R.id.et_report)).setText("Rude language");
        report.getView().findViewById(R.id.tv_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        ImsetServices reports = StandIn.service(ImsetServices.class);
        await(() -> "Rude language".equals(reports.report("agent1", "g1", "cust1")));

        // The page that shows the reason offers to withdraw the report.
        ReportFragment view = ReportFragment.newInstance(new ReportFragment.Params("cust1", "g1", "s1", "Rude language", "hotel"));
        show(view);
        assertEquals("Rude language", ((EditText) view.getView().findViewById(R.id.et_report)).getText().toString());
        view.getView().findViewById(R.id.tv_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        await(() -> reports.report("agent1", "g1", "cust1") == null);
    }
}
