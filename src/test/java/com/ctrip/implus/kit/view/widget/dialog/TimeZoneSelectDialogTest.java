/*
 * Robolectric test that takes the time zones from the server, picks one in TimeZoneSelectDialog,
 * saves it in the agent's working schedule and reads the schedule back. Zone names are shown in
 * the dialog; the picked name is mapped back to its zone through a list built in the same index
 * order. The call helper blocks on each AgentApi callback by pumping the main looper.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.network.model.TimeZoneListInfo;
import com.ctrip.implus.lib.network.model.WorkingScheduleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import ctrip.android.ctblogin.LoginTestSupport;
import im.sdk.AgentApi;
import im.sdk.IMPlusClient;

/**
 * The work schedule's time zone: the zones come from the server, the one picked in the dialog is
 * saved with the schedule and is there when the schedule is fetched again.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneSelectDialogTest {

    /**
     * Polls the recorded outcome for up to 10 s, idling the main looper every 20 ms. A missing
     * callback or a non-SUCCESS status fails the test, and the result is cast to T unchecked.
     */
    private static <T> T call(Consumer<ResultCallBack<T>> request) throws InterruptedException {
        AtomicReference<Object[]> outcome = new AtomicReference<>();
        request.accept((status, result, message) -> outcome.set(new Object[]{status, result}));
        long deadline = System.currentTimeMillis() + 10000;
        while (outcome.get() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(ResultCallBack.StatusCode.SUCCESS, outcome.get()[0]);
        return (T) outcome.get()[1];
    }

    @Test
    public void pickedTimeZoneIsKeptWithTheSchedule() throws Exception {
        LoginTestSupport.freshServer();
        // The home shell starts vendor01's IM session (agent b10001, its buid in lower case).
        LoginTestSupport.logInAsUser("vendor01");
        AgentApi agent = IMPlusClient.getService(AgentApi.class);
        List<TimeZoneListInfo> zones = call(agent::getTimeZoneList);
        // names.get(i) belongs to zones.get(i). The later indexOf lookup depends on this parallel
        // order.
        List<String> names = new ArrayList<>();
        for (TimeZoneListInfo zone : zones) {
            names.add(zone.getTimeZoneName());
        }

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TimeZoneSelectDialog dialog = new TimeZoneSelectDialog(activity);
        // Single mode makes the confirmed selection hold one name, which the size check below
        // expects.
        dialog.setAdapterSelectMode(com.ctrip.implus.kit.adapter.TimeSelectAdapter.SelectMode.SINGLE);
        dialog.updateDataSource(names);
        AtomicReference<List<String>> picked = new AtomicReference<>();
        dialog.setSelectChangedListener(picked::set);
        dialog.show();
        ShadowLooper.idleMainLooper();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // The RecyclerView creates view holders only after measure and layout. Without this,
        // findViewHolderForAdapterPosition(1) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Taps the second row. This picks index 1 only if the adapter shows the names in the order
        // given.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The selection reaches the listener on confirm, not on the row tap.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, picked.get().size());
        // indexOf returns the first match, so with duplicate zone names the zone mapped back would
        // be the first one carrying that name.
        String chosen = zones.get(names.indexOf(picked.get().get(0))).getTimeZone();

        WorkingScheduleInfo schedule = new WorkingScheduleInfo();
        // b10001 is vendor01's agent uid, which both the save and the fetch are keyed by.
        schedule.setVenAgentUid("b10001");
        schedule.setTimeZone(chosen);
        call(cb -> agent.setWorkingSchedule(schedule, cb));
        WorkingScheduleInfo kept = call(cb -> agent.getWorkingSchedule("b10001", cb));
        // Compared with zones.get(1) because row 1 was tapped. This shows the picked zone, and not
        // some other zone, survived the round trip.
        assertEquals(zones.get(1).getTimeZone(), kept.getTimeZone());
    }
}
