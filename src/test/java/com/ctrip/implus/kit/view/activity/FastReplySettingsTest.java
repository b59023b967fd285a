/*
 * Drives vendor01's fast reply screens inside PersonalActivity: adding a group, adding and editing
 * a reply, moving it to another group and deleting it. Each step is checked on the lists and
 * against what AgentApi returns from the server. The helpers top, row and save find the fragment
 * on top, a list row by its text, and fill and save the editor. The helper server turns an
 * AgentApi callback into a returned value by waiting for its result.
 */
package com.ctrip.implus.kit.view.activity;

import static ctrip.android.ctblogin.LoginTestSupport.started;
import static ctrip.android.ctblogin.LoginTestSupport.waitRunning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.view.fragment.FastReplyEditFragment;
import com.ctrip.implus.kit.view.fragment.FastReplyFragment;
import com.ctrip.implus.kit.view.fragment.FastReplyGroupEditFragment;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.network.model.FastReplyContent;
import com.ctrip.implus.lib.network.model.FastReplyGroup;
import com.ctrip.implus.vendor.view.activity.ChatTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.ctblogin.LoginTestSupport;
import im.sdk.AgentApi;
import im.sdk.IMPlusClient;

/**
 * Fast replies set up through the settings screens that vendor01 opens from the message tab: a
 * group added on the group page, a reply added in it and then edited, each kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FastReplySettingsTest {
    /**
     * The main screen the login returns; the settings screen is started from it.
     */
    private MainActivity home;

    @After
    public void tearDown() {
        ChatTestSupport.logOut();
    }

    /** The page on top: the last shown fragment. */
    private static Fragment top(PersonalActivity activity) {
        // Moves the main looper's clock on by half a second so pending fragment transactions and
        // posted work finish before the stack is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Scans from the newest fragment down and skips hidden ones or ones without a view, so the
        // page last put on top wins. If no fragment qualifies, null comes back and the caller's
        // instanceof check fails.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (!fragments.get(i).isHidden() && fragments.get(i).getView() != null) {
                return fragments.get(i);
            }
        }
        return null;
    }

    /** The row of a list whose text view shows the text. */
    private static View row(RecyclerView list, int textId, String text) {
        // Only rows the RecyclerView has laid out as children are searched, so a row scrolled out
        // of view reads as absent. The first row whose text matches exactly is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(textId);
            if (tv != null && text.equals(tv.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void save(PersonalActivity activity, String text) {
        Fragment editor = top(activity);
        // Adding or editing a group or a reply opens the same FastReplyEditFragment, so one helper
        // serves all of them.
        assertTrue(editor instanceof FastReplyEditFragment);
        ((EditText) editor.getView().findViewById(R.id.fast_reply_input)).setText(text);
        // The right-hand menu item saves the input.
        editor.getView().findViewById(R.id.tv_menu_right).performClick();
    }

    private static <T> T server(java.util.function.Consumer<ResultCallBack<T>> request) {
        AtomicReference<T> data = new AtomicReference<>();
        // The status code and message are ignored; only a non-null result ends the wait.
        request.accept((code, result, message) -> data.set(result));
        // A request whose callback hands back null keeps this wait going until waitRunning stops
        // it.
        waitRunning(() -> data.get() != null);
        return data.get();
    }

    @Test
    public void groupAndReplyAddedAndEditedOnTheScreensAreKept() {
        // Each test starts from a fresh server, so the groups and replies checked below are the
        // only ones this test made.
        LoginTestSupport.freshServer();
        home = LoginTestSupport.logInAsUser("vendor01");
        // The message tab's settings icon opens the agent's settings.
        home.findViewById(res.R.id.main_tab_message).performClick();
        // The settings icon only exists once the message tab's page has been laid out.
        waitRunning(() -> ChatTestSupport.laidOut(home).findViewById(R.id.iv_setting) != null);
        home.findViewById(R.id.iv_setting).performClick();
        // The settings icon starts PersonalActivity, and ChatTestSupport.open builds it from the
        // intent that started(home) gives.
        PersonalActivity activity = ChatTestSupport.open(PersonalActivity.class, started(home));
        // The name only shows once the screen's profile fetch has come back.
        waitRunning(() -> "vendor01".equals(((TextView) activity.findViewById(R.id.tv_name)).getText().toString()));

        // The fast reply row opens the group page; its personal tab adds a group.
        activity.findViewById(R.id.rl_fast_reply_tip).performClick();
        Fragment groups = top(activity);
        // The fast reply row pushes the group page on top of the settings page.
        assertTrue(groups instanceof FastReplyGroupEditFragment);
        // The pager's first child is taken as a RecyclerView whose children are the tab pages; it
        // is only filled after layout, hence the wait.
        RecyclerView pages = (RecyclerView) ((ViewGroup) groups.getView().findViewById(R.id.view_pager)).getChildAt(0);
        waitRunning(() -> pages.getChildCount() > 0);
        View personalPage = pages.getChildAt(0);
        personalPage.findViewById(R.id.btn_add_group).performClick();
        save(activity, "Greetings");

        RecyclerView groupList = personalPage.findViewById(R.id.rv_reply_group_list);
        // The row appears once the save has gone through and the list has reloaded.
        waitRunning(() -> row(groupList, R.id.tv_fast_reply_group_name, "Greetings") != null);
        AgentApi agentApi = IMPlusClient.getService(AgentApi.class);
        List<FastReplyGroup> kept = server(agentApi::getFastReplyGroups);
        // The first group the server lists is expected to be the one just added.
        assertEquals("Greetings", kept.get(0).getName());

        // The group's page adds a reply to it, and a tap on the reply edits it.
        row(groupList, R.id.tv_fast_reply_group_name, "Greetings").performClick();
        Fragment replies = top(activity);
        assertTrue(replies instanceof FastReplyFragment);
        View addReply = replies.getView().findViewById(R.id.btn_add_fast_reply);
        // The add button is only made visible after the group's replies have loaded.
        waitRunning(() -> addReply.getVisibility() == View.VISIBLE);
        addReply.performClick();
        save(activity, "Hello, how can I help?");

        RecyclerView replyList = replies.getView().findViewById(R.id.rv_fast_reply_list);
        waitRunning(() -> row(replyList, R.id.tv_fast_reply_content_name, "Hello, how can I help?") != null);
        // Tapping the row's content area opens the editor on that reply.
        row(replyList, R.id.tv_fast_reply_content_name, "Hello, how can I help?").findViewById(R.id.ll_fast_reply).performClick();
        save(activity, "Hi there!");
        waitRunning(() -> row(replyList, R.id.tv_fast_reply_content_name, "Hi there!") != null);

        List<FastReplyContent> keptReplies = server(cb -> agentApi.getFastReplyContents(kept.get(0).getCode(), "", cb));
        // A single reply on the server shows the edit replaced the text rather than adding a
        // second reply.
        assertEquals(1, keptReplies.size());
        assertEquals("Hi there!", keptReplies.get(0).getContent());

        // Moving the reply to another of the agent's groups, picked in FastReplyGroupSelectDialog.
        FastReplyGroup openers = server(cb -> agentApi.createFastReplyGroup("Openers", cb));
        row(replyList, R.id.tv_fast_reply_content_name, "Hi there!").findViewById(R.id.ll_reply_move).performClick();
        // The move button shows a dialog, and the test waits until that dialog is showing.
        waitRunning(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // The dialog's list fills asynchronously, and each choice shows the group name in
        // android.R.id.text1.
        waitRunning(() -> row(choices, android.R.id.text1, "Openers") != null);
        row(choices, android.R.id.text1, "Openers").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        AtomicReference<List<FastReplyContent>> moved = new AtomicReference<>();
        // The fetch is sent again on every poll, because one answer could arrive before the move
        // has been stored; only a list with exactly one reply ends the wait.
        waitRunning(() -> {
            agentApi.getFastReplyContents(openers.getCode(), "", (code, result, message) -> moved.set(result));
            return moved.get() != null && moved.get().size() == 1;
        });
        assertEquals("Hi there!", moved.get().get(0).getContent());
    }

    @Test
    public void deletingTheLastReplyEmptiesTheList() {
        LoginTestSupport.freshServer();
        home = LoginTestSupport.logInAsUser("vendor01");
        AgentApi agentApi = IMPlusClient.getService(AgentApi.class);
        // The group and reply are created through the API before the screens open, so the lists
        // load them from the server.
        FastReplyGroup group = server(cb -> agentApi.createFastReplyGroup("Greetings", cb));
        AtomicReference<ResultCallBack.StatusCode> added = new AtomicReference<>();
        // Adding a reply is awaited on its status code rather than its result.
        agentApi.addFastReplyContent(group.getCode(), "Hello, how can I help?", (code, result, message) -> added.set(code));
        waitRunning(() -> added.get() != null);
        home.findViewById(res.R.id.main_tab_message).performClick();
        waitRunning(() -> ChatTestSupport.laidOut(home).findViewById(R.id.iv_setting) != null);
        home.findViewById(R.id.iv_setting).performClick();
        PersonalActivity activity = ChatTestSupport.open(PersonalActivity.class, started(home));
        activity.findViewById(R.id.rl_fast_reply_tip).performClick();
        // Same pager layout as in the first test: first child is the list of pages, and page 0
        // holds the group list.
        RecyclerView pages = (RecyclerView) ((ViewGroup) top(activity).getView().findViewById(R.id.view_pager)).getChildAt(0);
        waitRunning(() -> pages.getChildCount() > 0);
        RecyclerView groupList = pages.getChildAt(0).findViewById(R.id.rv_reply_group_list);
        waitRunning(() -> row(groupList, R.id.tv_fast_reply_group_name, "Greetings") != null);
        row(groupList, R.id.tv_fast_reply_group_name, "Greetings").performClick();
        RecyclerView replyList = top(activity).getView().findViewById(R.id.rv_fast_reply_list);
        waitRunning(() -> row(replyList, R.id.tv_fast_reply_content_name, "Hello, how can I help?") != null);

        // The swipe row's delete, confirmed in the dialog, takes the only reply off the page.
        row(replyList, R.id.tv_fast_reply_content_name, "Hello, how can I help?").findViewById(R.id.ll_reply_delete).performClick();
        // The delete confirmation is a DialogFragment added under the tag "aaa"; its dialog's
        // right button confirms.
        waitRunning(() -> activity.getSupportFragmentManager().findFragmentByTag("aaa") != null);
        ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("aaa"))
                .getDialog().findViewById(R.id.right_btn).performClick();
        // Null here means the row is no longer among the list's laid-out children.
        waitRunning(() -> row(replyList, R.id.tv_fast_reply_content_name, "Hello, how can I help?") == null);
    }
}
