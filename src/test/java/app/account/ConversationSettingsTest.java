/*
 * Checks group remarks, added members and order checks against a fresh server holding group g-100
 * with agents b10001 and b10004, logged in as vendor01. call() turns a callback-style request into
 * a reference to {status, result} by pumping the main looper until the callback fires. Each test
 * reads index 0 as the status and, for fetches, index 1 as the data.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.GroupMember;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import ctrip.android.ctblogin.LoginTestSupport;
import im.sdk.ConversationService;
import im.sdk.GroupApi;
import im.sdk.IMPlusClient;
import standin.StandIn;
import standin.services.ImServices;

/**
 * The conversation settings behind the group screens, after a login through the login screen: a
 * remark the agent gives a member is kept and comes back with the member list, and an order number
 * is checked before a chat is tied to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationSettingsTest {
    private MainActivity home;

    @Before
    public void setUp() {
        LoginTestSupport.freshServer();
        // vendor01's agent is b10001 (its buid in lower case), vendor02's b10004.
        StandIn.service(ImServices.class).openGroup("g-100", "Order 100", "b10001", "b10004");
        home = LoginTestSupport.logInAsUser("vendor01");
    }

    @After
    public void tearDown() {
        // The tests of a class share one process: the next one starts signed out.
        LoginTestSupport.logOut();
    }

    /**
     * Returns the reference itself, not the values. If no callback arrives within 10 s it still
     * holds null, and get()[0] throws NullPointerException rather than failing an assert.
     */
    private static <T> AtomicReference<Object[]> call(Consumer<ResultCallBack<T>> request) throws InterruptedException {
        AtomicReference<Object[]> outcome = new AtomicReference<>();
        request.accept((status, result, message) -> outcome.set(new Object[]{status, result}));
        long deadline = System.currentTimeMillis() + 10000;
        // Idling the main looper runs callbacks posted to the main thread; the 20 ms sleep gives
        // other threads time, for up to about 500 rounds.
        while (outcome.get() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return outcome;
    }

    @Test
    public void remarkIsKeptAndListedWithTheMembers() throws Exception {
        GroupApi groups = IMPlusClient.getService(GroupApi.class);
        assertEquals(ResultCallBack.StatusCode.SUCCESS, call(cb -> groups.modifyRemark("b10004", "Night shift", cb)).get()[0]);

        Object[] listed = call((ResultCallBack<List<GroupMember>> cb) -> groups.fetchGroupMembers("g-100", cb)).get();
        assertEquals(ResultCallBack.StatusCode.SUCCESS, listed[0]);
        String remark = null;
        // Index 1 is stored as Object, so the list needs an unchecked cast.
        for (GroupMember member : (List<GroupMember>) listed[1]) {
            // The match ignores case, so "b10004" and "B10004" both count; if no member matches,
            // remark stays null and the assert fails.
            if (member.getUserId().equalsIgnoreCase("b10004")) {
                remark = member.getRemarkName();
            }
        }
        assertEquals("Night shift", remark);
    }

    @Test
    public void addedMemberIsKeptWithTheGroupMembers() throws Exception {
        GroupApi groups = IMPlusClient.getService(GroupApi.class);
        assertEquals(ResultCallBack.StatusCode.SUCCESS,
                call(cb -> groups.addGroupMembers("g-100", Collections.singletonList("B10007"), cb)).get()[0]);
        // getGroupMembers returns directly, so it needs no callback or looper pumping.
        List<GroupMember> members = groups.getGroupMembers("g-100", false);
        assertTrue(members != null && members.stream().anyMatch(m -> "b10007".equals(m.getUserId())));
    }

    @Test
    public void orderCheckPassesOnlyAKnownOrderNumber() throws Exception {
        ConversationService conversations = IMPlusClient.getService(ConversationService.class);
        assertEquals(ResultCallBack.StatusCode.SUCCESS,
                call(cb -> conversations.checkOrder("12345678", "b10004", "ref-1", cb)).get()[0]);
        // The same buid and reference are used with a malformed order number, so only the number
        // changes the status to FAILED.
        assertEquals(ResultCallBack.StatusCode.FAILED,
                call(cb -> conversations.checkOrder("not-an-order", "b10004", "ref-1", cb)).get()[0]);
    }
}
