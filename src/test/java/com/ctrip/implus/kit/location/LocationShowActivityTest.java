/*
 * Runs a cited-location chat flow end to end. vendor02 sends a location message and a text citing
 * it, then vendor01 opens that chat from the message tab and taps the citation. The test opens the
 * resulting LocationShowActivity and finds its BaiduMap by walking the window's views. It waits
 * for a marker, then checks the marker's coordinates, the map centre and the place name shown on
 * screen. tearDown logs out so the next test starts signed out.
 */
package com.ctrip.implus.kit.location;

import static ctrip.android.ctblogin.LoginTestSupport.started;
import static ctrip.android.ctblogin.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.vendor.view.activity.ChatTestSupport;
import com.ctrip.implus.vendor.view.activity.VendorChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.ctblogin.LoginTestSupport;

/**
 * vendor02 shares a place and answers citing it; in the chat vendor01 opens from the message tab,
 * a tap on the cited location opens LocationShowActivity, whose Baidu map (the stand-in) shows the
 * place with its name.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationShowActivityTest {
    private MainActivity home;

    @After
    public void tearDown() {
        ChatTestSupport.logOut();
    }

    /**
     * A depth-first search of the view tree that returns the map of the first MapView found, or
     * null when there is none.
     */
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

    @Test
    public void aCitedLocationInTheChatOpensTheMapAtThePlace() throws Exception {
        LoginTestSupport.freshServer();
        String ticket = LoginTestSupport.partnerTicket("vendor02");
        // The value returned for this location message is passed as the last argument of the text
        // message below, which makes the text cite it.
        String place = ChatTestSupport.send(ticket, 6, "{\"location\":{\"lat\":31.2304,\"lng\":121.4737,"
                + "\"address\":\"Huangpu, Shanghai\",\"poiname\":\"People's Square\",\"country\":\"China\"}}", null);
        ChatTestSupport.send(ticket, 0, "meet here", place);
        home = LoginTestSupport.logInAsUser("vendor01");

        // The chat's history comes from the message service.
        VendorChatActivity chat = ChatTestSupport.openFromMessageTab(home, "Chats", "meet here");
        // Waits until the chat has laid out its history and the citation block is visible before
        // tapping it.
        waitUntil(() -> ChatTestSupport.laidOut(chat).findViewById(R.id.cite_msg_layout) != null
                && chat.findViewById(R.id.cite_msg_layout).isShown());
        chat.findViewById(R.id.cite_msg_layout).performClick();
        Intent opened = started(chat);
        assertEquals(LocationShowActivity.class.getName(), opened.getComponent().getClassName());

        LocationShowActivity shown = ChatTestSupport.open(LocationShowActivity.class, opened);
        BaiduMap map = baiduMap(shown.getWindow().getDecorView());
        assertNotNull(map);
        // Polls until at least one Marker overlay is on the map.
        waitUntil(() -> {
            for (Overlay overlay : map.getOverlays()) {
                if (overlay instanceof Marker) {
                    return true;
                }
            }
            return false;
        });
        Marker marker = null;
        // If the map holds several markers, the last one is the one checked.
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                marker = (Marker) overlay;
            }
        }
        // The place in China is GCJ-02: on the Baidu map it stands at BD-09 (31.2363348, 121.4802374).
        assertEquals(31.2363348, marker.getPosition().latitude, 1e-6);
        assertEquals(121.4802374, marker.getPosition().longitude, 1e-6);
        // The map is centred on the place, so its status target has the marker's latitude.
        assertEquals(31.2363348, map.getMapStatus().target.latitude, 1e-6);
        assertNotNull(ChatTestSupport.find(shown.getWindow().getDecorView(), "People's Square"));
    }
}
