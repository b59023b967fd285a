package app.account;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.ConfigInfo;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.LoginInfo;
import com.ctrip.implus.lib.sdkenum.AccountType;
import com.ctrip.implus.lib.sdkenum.IMPlusEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import im.sdk.ConversationService;
import im.sdk.GroupApi;
import im.sdk.IMPlusClient;
import standin.StandIn;
import standin.services.ImServices;

/**
 * The conversation settings behind the group screens: a remark the agent gives a member is kept
 * and comes back with the member list, and an order number is checked before a chat is tied to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationSettingsTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        ImServices im = StandIn.service(ImServices.class);
        im.addAgent("agent1", "Agent One");
        im.addAgent("agent2", "Agent Two");
        im.signIn("ticket-1", "agent1");
        im.openGroup("g-100", "Order 100", "agent1", "agent2");
        IMPlusClient.getInstance().init2(RuntimeEnvironment.getApplication(), new LoginInfo("agent1", "ticket-1", AccountType.B),
                new ConfigInfo("5110", "client-1", "84106", IMPlusEnv.PRO, true, true, "beston"));
        ShadowLooper.idleMainLooper();
    }

    private static <T> AtomicReference<Object[]> call(Consumer<ResultCallBack<T>> request) throws InterruptedException {
        AtomicReference<Object[]> outcome = new AtomicReference<>();
        request.accept((status, result, message) -> outcome.set(new Object[]{status, result}));
        long deadline = System.currentTimeMillis() + 10000;
        while (outcome.get() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return outcome;
    }

    @Test
    public void remarkIsKeptAndListedWithTheMembers() throws Exception {
        GroupApi groups = IMPlusClient.getService(GroupApi.class);
        assertEquals(ResultCallBack.StatusCode.SUCCESS, call(cb -> groups.setGroupName("agent2", "Night shift", cb)).get()[0]);

        Object[] listed = call((ResultCallBack<List<GroupMember>> cb) -> groups.fetchGroupMembers("g-100", cb)).get();
        assertEquals(ResultCallBack.StatusCode.SUCCESS, listed[0]);
        String remark = null;
        for (GroupMember member : (List<GroupMember>) listed[1]) {
            if (member.getUserId().equalsIgnoreCase("agent2")) {
                remark = member.getRemarkName();
            }
        }
        assertEquals("Night shift", remark);
    }

    @Test
    public void orderCheckPassesOnlyAKnownOrderNumber() throws Exception {
        ConversationService conversations = IMPlusClient.getService(ConversationService.class);
        assertEquals(ResultCallBack.StatusCode.SUCCESS,
                call(cb -> conversations.checkOrder("12345678", "agent2", "ref-1", cb)).get()[0]);
        assertEquals(ResultCallBack.StatusCode.FAILED,
                call(cb -> conversations.checkOrder("not-an-order", "agent2", "ref-1", cb)).get()[0]);
    }
}
