/*
 * Checks that the tour bus routes a goToNativePage JSON by its page field. pay_1_page goes to
 * recharge, receipt_page to receivables, and pay_2_page with an extend object to the order
 * cashier, with the order number and amount as extras. An unknown page, pay_2_page without extend,
 * and text that is not JSON open nothing. The hybrid business job handles the same call coming
 * from a web page and reports success through its callback.
 */
package com.ctrip.ctbeston.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ctrip.ctbeston.activity.pay.ReceivableActivity;
import com.ctrip.ctbeston.activity.recharge.OrderCashierActivity;
import com.ctrip.ctbeston.activity.recharge.ReChargeActivity;

import ctrip.android.bus.Bus;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.common.AppInitializer;

@RunWith(RobolectricTestRunner.class)
public class TourBusObjectTest {
    private Activity page;

    @Before
    public void setUp() {
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
        // A plain Activity is the caller; its shadow queues each started intent, and each call
        // below takes its own.
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void goToNativePageOpensThePageItNames() {
        Bus.callData(page, "tour/goToNativePage", "{\"page\":\"pay_1_page\",\"isNew\":true}");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ReChargeActivity.class.getName(), intent.getComponent().getClassName());
        // isNew from the JSON is passed on as a boolean extra.
        assertEquals(true, intent.getBooleanExtra("isNew", false));

        Bus.callData(page, "tour/goToNativePage", "{\"page\":\"receipt_page\"}");
        assertEquals(ReceivableActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Bus.callData(page, "tour/goToNativePage",
                "{\"page\":\"pay_2_page\",\"extend\":{\"orderId\":\"O1\",\"amount\":12.5,\"token\":\"t\",\"time\":\"10:00\",\"payReferenceNo\":\"R1\"}}");
        intent = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderCashierActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("O1", intent.getStringExtra("cashier_order_number"));
        // extend.orderId and extend.amount become cashier_order_number and cashier_order_amount,
        // with 12.5 passed through exactly.
        assertEquals(12.5, intent.getDoubleExtra("cashier_order_amount", 0), 0.0);
    }

    @Test
    public void unknownOrIncompletePagesOpenNothing() {
        Bus.callData(page, "tour/goToNativePage", "{\"page\":\"guide_page\"}");
        Bus.callData(page, "tour/goToNativePage", "{\"page\":\"pay_2_page\"}");
        Bus.callData(page, "tour/goToNativePage", "not json");
        // One check covers all three calls: any page they started would still be queued and make
        // this non-null.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void hybridBusinessJobOpensThePageAndAnswers() throws Exception {
        // Called with no data, the action returns the hybrid job object itself.
        H5BusinessJob job = (H5BusinessJob) Bus.callData(page, "tour/hybridBusinessJob");
        // A one-element array lets the lambda store the result code, since a captured local cannot
        // be reassigned.
        final Object[] answer = new Object[1];
        job.doBusinessJob(page, "goToNativePage", new JSONObject("{\"page\":\"receipt_page\"}"),
                (code, result, error) -> answer[0] = code);
        assertEquals(H5BusinessJob.eBusinessResultCode.RESULT_SUCCESS, answer[0]);
        assertEquals(ReceivableActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
