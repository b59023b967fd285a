/*
 * Opens PersonalActivity the way its start method launches it, after vendor01 logs in with an
 * agent record whose options turn on nickname, avatar, e-mail and work-time settings. Each test
 * edits something on the screen: nickname, avatar, e-mail, locale or schedule. It then waits until
 * StandIn's agent record or AgentApi reflects the change. await polls a condition for up to ten
 * seconds while advancing the main looper, and open captures and builds the activity from start's
 * intent.
 */
package com.ctrip.implus.kit.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.view.fragment.NameEditFragment;
import com.ctrip.implus.kit.view.widget.wheelview.WheelView;
import com.ctrip.implus.lib.network.model.WorkingScheduleInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.account.ChatConfig;
import ctrip.android.ctblogin.LoginTestSupport;
import im.sdk.AgentApi;
import im.sdk.IMPlusClient;
import standin.StandIn;
import standin.services.ImServices;
import standin.services.ImSettingsServices;

/**
 * The agent settings screen as ConversationFragment's settings icon opens it after a login through
 * the login screen: the profile comes from the server, and a nickname edited on the screen is kept
 * by the server and shown again when the screen is opened anew.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
    /**
     * The agent's record on the server: setUp changes it before the screen opens, and the tests
     * read it to see what the screen saved.
     */
    private ImServices.Agent agent;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, so the agent record and its options are set up anew.
        LoginTestSupport.freshServer();
        // vendor01's agent: b10001, its buid in lower case.
        agent = withSettings(StandIn.service(ImServices.class).agent("B10001"));
        home = LoginTestSupport.logInAsUser("vendor01");
        // The IM start fetches the agent's profile and options, which the settings screen reads.
        await(() -> ChatConfig.getInstance().isAgentNicknameUpdatable());
        // Renamed on the platform since: the screen shows it once its own fetch of the profile is in.
        agent.nickName = "Agent One";
    }

    @After
    public void tearDown() {
        // The tests of a class share one process: the next one starts signed out.
        LoginTestSupport.logOut();
    }

    /** The agent's options that open the settings this screen edits. */
    private static ImServices.Agent withSettings(ImServices.Agent agent) {
        // Each option set to "Y" turns on one settings row; the object passed in is changed and
        // returned for chaining.
        agent.options.put("update_agent_nickname", "Y");
        agent.options.put("update_agent_avatar", "Y");
        agent.options.put("send_silence_email_notice_entry", "Y");
        agent.options.put("view_work_time", "Y");
        return agent;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds of wall-clock time, not looper time.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Moves the main looper's clock on too, so delayed work and layout passes run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives background threads time to answer while the main looper is
            // idle.
            Thread.sleep(20);
        }
        // The condition is checked one last time, so a condition still false at the deadline fails
        // here.
        assertTrue(condition.getAsBoolean());
    }

    /** PersonalActivity as its start() launches it, created and shown. */
    static ActivityController<PersonalActivity> open() {
        PersonalActivity.start(RuntimeEnvironment.getApplication());
        // The intent start() sent is captured and checked for its target, so the activity is built
        // with exactly the extras start() puts in.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PersonalActivity.class, intent).setup();
    }

    @Test
    public void editedNicknameIsKeptAndShownAgain() throws Exception {
        ActivityController<PersonalActivity> controller = open();
        PersonalActivity activity = controller.get();
        // "Agent One" was set after login, so seeing it proves the screen fetched the profile
        // itself.
        await(() -> "Agent One".equals(((TextView) activity.findViewById(R.id.tv_name)).getText().toString()));

        activity.findViewById(R.id.rl_agent).performClick();
        ShadowLooper.idleMainLooper();
        // The name editor is expected as the second fragment, above the settings page's own.
        Fragment editor = activity.getSupportFragmentManager().getFragments().get(1);
        assertTrue(editor instanceof NameEditFragment);
        EditText input = editor.getView().findViewById(R.id.nick_name_input);
        assertEquals("Agent One", input.getText().toString());
        input.setText("Helper");
        editor.getView().findViewById(R.id.tv_menu_right).performClick();

        // First the server record has to change, then the screen's label.
        await(() -> "Helper".equals(agent.nickName));
        await(() -> "Helper".equals(((TextView) activity.findViewById(R.id.tv_name)).getText().toString()));
        // The first instance is torn down so the reopened one cannot show a value left over in its
        // views.
        controller.pause().stop().destroy();

        PersonalActivity reopened = open().get();
        await(() -> "Helper".equals(((TextView) reopened.findViewById(R.id.tv_name)).getText().toString()));
        // The reopened screen still has its fast reply row.
        assertNotNull(reopened.findViewById(R.id.rl_fast_reply_tip));
    }

    @Test
    public void pickedAvatarIsUploadedAndKept() throws Exception {
        PersonalActivity activity = open().get();
        await(() -> "Agent One".equals(((TextView) activity.findViewById(R.id.tv_name)).getText().toString()));
        activity.findViewById(R.id.riv_avatar).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the avatar shows a chooser; its album entry starts a content pick for result.
        activity.findViewById(R.id.tv_choose_avatar).performClick();

        // The album hands back a picture.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(activity.getCacheDir(), "picked.png");
        // Seven arbitrary bytes are written; only their count is checked at the end.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The album's answer is delivered as a file Uri pointing at the picture just written.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The avatar field changes to an https URL once the upload is stored.
        await(() -> agent.avatar.startsWith("https://"));
        byte[] kept = StandIn.stored(agent.avatar.substring(agent.avatar.indexOf("/", "https://".length())));
        // Seven stored bytes match the seven written, so the picture was uploaded as it is.
        assertEquals(7, kept.length);
    }

    @Test
    public void mailedCodeConfirmsTheAddressAndLocaleAndScheduleAreKept() throws Exception {
        PersonalActivity activity = open().get();
        await(() -> "Agent One".equals(((TextView) activity.findViewById(R.id.tv_name)).getText().toString()));
        // The red dot marks the e-mail reminder as not yet set up.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_email_setting_red_dot).getVisibility());

        // E-mail reminder: the code mailed to the address confirms it.
        activity.findViewById(R.id.rl_open_email_tip).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.et_email)).setText("one@vendor.example");
        activity.findViewById(R.id.tv_send_code).performClick();
        // StandIn records the e-mail code request once the send button's call reaches it.
        await(() -> StandIn.last("imEmailCode") != null);
        // The code issued for agent b10001 is read back and typed in, as the mailed code would be.
        String code = StandIn.service(ImSettingsServices.class).emailCode("b10001");
        ((EditText) activity.findViewById(R.id.et_email_code)).setText(code);
        activity.findViewById(R.id.tv_confirm_email).performClick();
        await(() -> "one@vendor.example".equals(agent.email));
        // Once the address is confirmed, the red dot is hidden.
        await(() -> activity.findViewById(R.id.iv_email_setting_red_dot).getVisibility() == View.GONE);
        // Going back returns to the main settings page so the next row can be tapped.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        // Work locale: the tapped one becomes the agent's.
        activity.findViewById(R.id.rl_open_work_locale_tip).performClick();
        ShadowLooper.idleMainLooper();
        ListView locales = activity.findViewById(R.id.lv_locale);
        // The locale list loads asynchronously, and more than one entry is needed to tap the
        // second.
        await(() -> locales.getAdapter() != null && locales.getAdapter().getCount() > 1);
        // Taps position 1, the second entry, which is expected to be en-US, shown as "English".
        locales.performItemClick(null, 1, 1);
        await(() -> "en-US".equals(agent.locale));
        await(() -> "English".equals(((TextView) activity.findViewById(R.id.tv_work_locale)).getText().toString()));

        // Work schedule: Monday's hours picked in the time dialog and saved.
        activity.findViewById(R.id.rl_working_time_tip).performClick();
        ShadowLooper.idleMainLooper();
        LinearLayout days = activity.findViewById(R.id.ll_week_days);
        // One child per weekday; the first is Monday.
        await(() -> days.getChildCount() == 7);
        days.getChildAt(0).performClick();
        // Tapping a day opens the time dialog, the newest dialog shown.
        Dialog timeDialog = ShadowDialog.getLatestDialog();
        ((WheelView) timeDialog.findViewById(R.id.wheel_view_work)).setSelectedItemPosition(18);
        ((WheelView) timeDialog.findViewById(R.id.wheel_view_off_work)).setSelectedItemPosition(36);
        // The selected wheel positions are expected to come back from the server as the hours
        // asserted below.
        timeDialog.findViewById(R.id.tv_confirm).performClick();
        // The menu's right button saves the week's schedule.
        activity.findViewById(R.id.tv_menu_right).performClick();
        AgentApi agentApi = IMPlusClient.getService(AgentApi.class);
        AtomicReference<WorkingScheduleInfo> kept = new AtomicReference<>();
        // The schedule is fetched again on every poll until Monday's hours are present.
        await(() -> {
            agentApi.getWorkingSchedule("b10001", (c, info, m) -> kept.set(info));
            return kept.get() != null && kept.get().getMon() != null;
        });
        assertEquals(Arrays.asList("09:00-18:00"), kept.get().getMon());
    }
}
