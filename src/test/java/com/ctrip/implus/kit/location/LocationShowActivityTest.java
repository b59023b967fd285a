package com.ctrip.implus.kit.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.lib.model.LoginInfo;
import com.ctrip.implus.lib.sdkenum.AccountType;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.vendor.view.activity.VendorChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.im2.ImSdkHelper;
import app.media.ImageLoaderInitializer;
import ctrip.android.imlib.sdk.IMService;
import ctrip.foundation.FoundationContextHolder;
import im.sdk.IMPlusClient;
import standin.StandIn;
import standin.services.ImServices;

/**
 * The other agent shares a place and answers citing it; in the chat a tap on the cited location
 * opens LocationShowActivity, whose Baidu map (the stand-in) shows the place with its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationShowActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        ImServices im = StandIn.service(ImServices.class);
        im.addAgent("agent1", "Agent One");
        im.addAgent("agent2", "Agent Two");
        im.signIn("ticket-1", "agent1");
        im.signIn("ticket-2", "agent2");
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        ImageLoaderInitializer.initImageLoader(app);
        IMService service = Robolectric.setupService(IMService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class),
                service.onBind(new Intent()));
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** Agent two sends through the message service; the answer's message id. */
    private static String agent2Sends(String localId, int msgType, String body, String citeMsgId) throws Exception {
        JSONObject request = new JSONObject();
        request.put("localId", localId);
        request.put("partnerJid", "agent1");
        request.put("type", "chat");
        request.put("msgType", msgType);
        request.put("messageBody", body);
        request.put("citeMsgId", citeMsgId);
        okhttp3.Response sent = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://m.travel.example/restapi/soa2/11679/json/sendMessage")
                .header("Cookie", "bticket=ticket-2")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), request.toJSONString()))
                .build()).execute();
        return JSONObject.parseObject(sent.body().string()).getString("msgId");
    }

    private static BaiduMap baiduMap(View view) {
        if (view instanceof MapView) {
            return ((MapView) view).getMap();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BaiduMap map = baiduMap(((ViewGroup) view).getChildAt(i));
                if (map != null) {
                    return map;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aCitedLocationInTheChatOpensTheMapAtThePlace() throws Exception {
        String place = agent2Sends("l-1", 6, "{\"location\":{\"lat\":31.2304,\"lng\":121.4737,"
                + "\"address\":\"Huangpu, Shanghai\",\"poiname\":\"People's Square\",\"country\":\"China\"}}", null);
        agent2Sends("l-2", 0, "meet here", place);

        Application app = RuntimeEnvironment.getApplication();
        IMPlusClient.getInstance().init2(app, new LoginInfo("agent1", "ticket-1", AccountType.B),
                ImSdkHelper.getInstance().buildConfig(app));
        // The chat's history comes from the message service (no live connection is made here, so
        // the messages are not also pushed).

        VendorChatActivity.startChat(app, "agent2", ConversationType.SINGLE);
        Intent intent = shadowOf(app).getNextStartedActivity();
        VendorChatActivity chat = Robolectric.buildActivity(VendorChatActivity.class, intent).setup().get();
        ViewGroup messages = chat.findViewById(R.id.rv_chat);
        await("the cited location", () -> messages.findViewById(R.id.cite_msg_layout) != null
                && messages.findViewById(R.id.cite_msg_layout).isShown());
        messages.findViewById(R.id.cite_msg_layout).performClick();
        AtomicReference<Intent> opened = new AtomicReference<>();
        await("the location page", () -> opened.updateAndGet(i -> i != null ? i : shadowOf(chat).getNextStartedActivity()) != null);
        assertEquals(LocationShowActivity.class.getName(), opened.get().getComponent().getClassName());

        LocationShowActivity shown = Robolectric.buildActivity(LocationShowActivity.class, opened.get()).setup().get();
        BaiduMap map = baiduMap(shown.getWindow().getDecorView());
        assertNotNull(map);
        await("the marker", () -> {
            for (Overlay overlay : map.getOverlays()) {
                if (overlay instanceof Marker) {
                    return true;
                }
            }
            return false;
        });
        Marker marker = null;
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                marker = (Marker) overlay;
            }
        }
        // The place in China is GCJ-02: on the Baidu map it stands at BD-09 (31.2363348, 121.4802374).
        assertEquals(31.2363348, marker.getPosition().latitude, 1e-6);
        assertEquals(121.4802374, marker.getPosition().longitude, 1e-6);
        assertEquals(31.2363348, map.getMapStatus().target.latitude, 1e-6);
        assertTrue(shows(shown.getWindow().getDecorView(), "People's Square"));
    }
}
