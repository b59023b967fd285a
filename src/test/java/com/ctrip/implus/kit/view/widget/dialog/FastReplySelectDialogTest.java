/*
 * Robolectric tests that create fast-reply data through AgentApi on a fresh server and then drive
 * FastReplySelectDialog with it. The call helper makes each asynchronous AgentApi request blocking
 * by pumping the main looper until its callback fires, so the fetched groups, replies included,
 * are ready before the dialog is built. One test taps a reply row and checks that the click
 * listener receives it and that the dialog closes. The other passes the same groups twice to a
 * dialog that is already shown and checks that they are listed once.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.network.model.FastReplyContent;
import com.ctrip.implus.lib.network.model.FastReplyGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import ctrip.android.ctblogin.LoginTestSupport;
import im.sdk.AgentApi;
import im.sdk.IMPlusClient;

/**
 * The input bar's fast-reply dialog: the agent's groups come from the server with their replies,
 * and the reply tapped in the dialog is the one handed on for the input bar.
 */
@RunWith(RobolectricTestRunner.class)
public class FastReplySelectDialogTest {

    /**
     * Gives the request a callback that records status and result, then idles the main looper
     * every 20 ms for up to 10 s so that callbacks posted there can run. A non-SUCCESS status
     * fails the assertion. If no callback arrives in time, the test fails at the status check. The
     * result is cast to T unchecked, so the caller's expected type has to match what the API
     * delivers.
     */
    private static <T> T call(Consumer<ResultCallBack<T>> request) throws InterruptedException {
        AtomicReference<Object[]> outcome = new AtomicReference<>();
        request.accept((status, result, message) -> outcome.set(new Object[]{status, result}));
        long deadline = System.currentTimeMillis() + 10000;
        while (outcome.get() == null && System.currentTimeMillis() < deadline) {
            // This test thread is the main looper's thread, so anything the SDK posts there only
            // runs when it is idled here.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(ResultCallBack.StatusCode.SUCCESS, outcome.get()[0]);
        return (T) outcome.get()[1];
    }

    @After
    public void tearDown() {
        // The tests of a class share one process: the next one starts signed out.
        LoginTestSupport.logOut();
    }

    @Test
    public void tappedReplyIsHandedToTheInputBar() throws Exception {
        LoginTestSupport.freshServer();
        // The home shell starts vendor01's IM session (agent b10001, its buid in lower case).
        LoginTestSupport.logInAsUser("vendor01");
        AgentApi agent = IMPlusClient.getService(AgentApi.class);
        // The group that creation returns supplies the code both replies are added under.
        FastReplyGroup group = call(cb -> agent.createFastReplyGroup("Greetings", cb));
        call(cb -> agent.addFastReplyContent(group.getCode(), "Hello, how can I help?", cb));
        call(cb -> agent.addFastReplyContent(group.getCode(), "One moment please.", cb));
        // Fetched after both replies are added, so the groups fed to the dialog carry them.
        List<FastReplyGroup> groups = call(agent::getFastReplyGroups);

        // setup() takes the activity through create, start and resume, which gives the dialog a
        // window to show in.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FastReplySelectDialog dialog = new FastReplySelectDialog(activity);
        dialog.updateGroupDataList(groups);
        AtomicReference<FastReplyContent> chosen = new AtomicReference<>();
        // Records whichever reply the dialog passes to its child-click listener.
        dialog.setChildItemClickListener(chosen::set);
        dialog.show();
        ShadowLooper.idleMainLooper();

        ExpandableListView list = dialog.findViewById(R.id.expand_list);
        assertNotNull(list);
        // The first group is open: its second reply sits below the group row and the first reply.
        list.performItemClick(null, 2, 0);
        assertEquals("One moment please.", chosen.get().getContent());
        // The type is not set here; it comes back from the server with the fetched reply.
        assertEquals("VAGENT", chosen.get().getType());
        // A pick closes the dialog by itself, with no separate dismiss call.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void groupsGivenAgainToAShownDialogAreListedOnce() throws Exception {
        LoginTestSupport.freshServer();
        LoginTestSupport.logInAsUser("vendor01");
        AgentApi agent = IMPlusClient.getService(AgentApi.class);
        FastReplyGroup group = call(cb -> agent.createFastReplyGroup("Greetings", cb));
        call(cb -> agent.addFastReplyContent(group.getCode(), "Hello, how can I help?", cb));
        List<FastReplyGroup> groups = call(agent::getFastReplyGroups);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FastReplySelectDialog dialog = new FastReplySelectDialog(activity);
        dialog.show();
        ShadowLooper.idleMainLooper();
        // The same list is given twice. A single created group must still give a count of 1, so
        // the second update has to replace the list rather than add to it.
        dialog.updateGroupDataList(groups);
        dialog.updateGroupDataList(groups);
        ShadowLooper.idleMainLooper();

        ExpandableListView list = dialog.findViewById(R.id.expand_list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }
}
