package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.AgentInfo;
import com.ctrip.implus.lib.network.model.AgentAboveWords;
import com.ctrip.implus.lib.network.model.FastReplyContent;
import com.ctrip.implus.lib.network.model.FastReplyGroup;
import com.ctrip.implus.lib.network.model.WorkingScheduleInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import ctrip.android.ctblogin.LoginTestSupport;
import im.sdk.AgentApi;
import im.sdk.IMPlusClient;
import standin.StandIn;
import standin.services.ImSettingsServices;

/**
 * The agent's settings and fast replies through the AgentApi the settings and fast-reply screens
 * call after a login through the login screen: what one call changes is kept by the server and
 * comes back on the next fetch, as when the screen is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentSettingsTest {
    private MainActivity home;
    private AgentApi agent;

    @Before
    public void setUp() {
        LoginTestSupport.freshServer();
        // The home shell starts vendor01's IM session (agent b10001, its buid in lower case).
        home = LoginTestSupport.logInAsUser("vendor01");
        agent = IMPlusClient.getService(AgentApi.class);
    }

    @After
    public void tearDown() {
        // The tests of a class share one process: the next one starts signed out.
        LoginTestSupport.logOut();
    }

    /** The data a call hands its callback, after checking it succeeded. */
    private static <T> T call(Consumer<ResultCallBack<T>> request) throws InterruptedException {
        AtomicReference<ResultCallBack.StatusCode> code = new AtomicReference<>();
        AtomicReference<T> data = new AtomicReference<>();
        request.accept((status, result, message) -> {
            data.set(result);
            code.set(status);
        });
        long deadline = System.currentTimeMillis() + 10000;
        while (code.get() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(ResultCallBack.StatusCode.SUCCESS, code.get());
        return data.get();
    }

    @Test
    public void changedSettingsComeBackOnTheNextFetch() throws Exception {
        // The nickname and avatar (VendorInfoFragment, NameEditFragment, AvatarEditFragment).
        call(cb -> agent.updateAgentProfile("Helpful Agent", "https://img.example/a.png", cb));
        AgentInfo info = call(agent::fetchAgentInfo);
        assertEquals("Helpful Agent", info.getNickName());
        assertEquals("https://img.example/a.png", info.getAvatar());

        // The automatic translation switch of PersonalFragment.
        assertFalse(AgentServiceImpl.getInstance().getConfigBoolean(info.getConfigOptionInfo(), "automatic_translation", false));
        call(cb -> agent.setAutomaticTranslation(true, cb));
        info = call(agent::fetchAgentInfo);
        assertTrue(AgentServiceImpl.getInstance().getConfigBoolean(info.getConfigOptionInfo(), "automatic_translation", false));

        // The words above (welcome and leave texts).
        call(cb -> agent.saveAboveWords("Welcome!", "Back soon", cb));
        AgentAboveWords words = call(agent::getAboveWords);
        assertEquals("Welcome!", words.getWelContent());
        assertEquals("Back soon", words.getLeaveContent());

        // The work schedule.
        WorkingScheduleInfo schedule = new WorkingScheduleInfo();
        schedule.setVenAgentUid("b10001");
        schedule.setTimeZone("+8");
        schedule.setMon(Arrays.asList("09:00-18:00"));
        call(cb -> agent.setWorkingSchedule(schedule, cb));
        WorkingScheduleInfo kept = call(cb -> agent.getWorkingSchedule("b10001", cb));
        assertEquals("+8", kept.getTimeZone());
        assertEquals(Arrays.asList("09:00-18:00"), kept.getMon());
    }

    @Test
    public void emailReminderAddressIsCheckedWithTheMailedCode() throws Exception {
        // EmailSettingFragment: the code goes to the address, and only that code confirms it.
        assertEquals(Integer.valueOf(1), call((ResultCallBack<Integer> cb) -> agent.sendEmailVerificationCode("one@vendor.example", cb)));
        String mailed = StandIn.service(ImSettingsServices.class).emailCode("b10001");
        String wrong = mailed.equals("000000") ? "111111" : "000000";
        assertEquals(Integer.valueOf(0), call((ResultCallBack<Integer> cb) -> agent.checkEmailCode("one@vendor.example", wrong, cb)));
        assertEquals(Integer.valueOf(1), call((ResultCallBack<Integer> cb) -> agent.checkEmailCode("one@vendor.example", mailed, cb)));
    }

    @Test
    public void fastRepliesAreKeptPerGroup() throws Exception {
        // FastReplyEditFragment: a new group, then a reply in it.
        FastReplyGroup group = call(cb -> agent.createFastReplyGroup("Greetings", cb));
        assertNotNull(group.getCode());
        call(cb -> agent.addFastReplyContent(group.getCode(), "Hello, how can I help?", cb));

        // FastReplyFragment lists the agent's own groups and a group's replies.
        List<FastReplyGroup> groups = call(agent::getFastReplyGroups);
        assertEquals(1, groups.size());
        assertEquals("Greetings", groups.get(0).getName());
        assertEquals(3, groups.get(0).getOwnerType());
        List<FastReplyContent> replies = call(cb -> agent.getFastReplyContents(group.getCode(), "", cb));
        assertEquals(1, replies.size());
        assertEquals("Hello, how can I help?", replies.get(0).getContent());

        // Editing the reply and renaming the group are kept; deleting the group takes its replies.
        call(cb -> agent.updateFastReplyContent(replies.get(0).getId() + "", "Hi there!", group.getCode(), cb));
        assertEquals("Hi there!", call((ResultCallBack<List<FastReplyContent>> cb)
                -> agent.getFastReplyContents(group.getCode(), "", cb)).get(0).getContent());
        call(cb -> agent.updateFastReplyGroup(group.getId(), "Openers", cb));
        assertEquals("Openers", call(agent::getFastReplyGroups).get(0).getName());
        call(cb -> agent.deleteFastReplyGroup(group.getId(), cb));
        assertTrue(call(agent::getFastReplyGroups).isEmpty());
    }
}
