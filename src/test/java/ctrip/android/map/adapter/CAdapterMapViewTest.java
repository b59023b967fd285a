/*
 * Mounts a CAdapterMapView on a plain Activity, with props parsed from JSON, and checks that
 * markers, polylines and camera moves made through the view's API reach the underlying Baidu map.
 * Each test gets a fresh view from setUp. Every step is followed by idle() so posted main-looper
 * work runs, and the BaiduMap is found by walking the view tree. A GCJ02 marker is expected at
 * BD09 coordinates, while BD09 input is expected unchanged.
 */
package ctrip.android.map.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ctrip.android.map.adapter.listener.OnAdapterMapStatusCallback;
import ctrip.android.map.adapter.model.CAdapterMapCenterZoomOptions;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapInitProps;
import ctrip.android.map.adapter.model.CAdapterMapStatus;
import ctrip.android.map.adapter.overlay.CAdapterMapMarker;
import ctrip.android.map.adapter.overlay.CAdapterMapOverlay;
import ctrip.android.map.adapter.overlay.CMarkerOptions;
import ctrip.android.map.adapter.overlay.CPolylineOptions;
import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CAdapterMapViewTest {
    /**
     * Rebuilt in setUp for every test, so tests do not share overlays or camera state.
     */
    private CAdapterMapView mapView;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The props as the page sends them to the CRN view.
        CAdapterMapInitProps props = JSON.parseObject("{\"showMapType\":0,\"zoom\":12,\"biztype\":\"test\","
                + "\"centerCoordinate\":{\"lat\":31.2304,\"lng\":121.4737,\"type\":\"GCJ02\"}}", CAdapterMapInitProps.class);
        mapView = new CAdapterMapView(activity, props);
        // Attaching with a fixed 1080 by 1920 size puts the map in a laid-out window before the
        // first idle.
        activity.setContentView(mapView, new ViewGroup.LayoutParams(1080, 1920));
        idle();
    }

    /**
     * Runs 21 main-looper drains with a 20 ms sleep after each of the first 20, so background work
     * gets at least 400 ms to post results. There is no completion check, only elapsed time.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that returns the BaiduMap of the first MapView or TextureMapView in child
     * order, or null when the tree has neither.
     */
    private static BaiduMap baiduMap(View view) {
        if (view instanceof MapView) {
            return ((MapView) view).getMap();
        }
        if (view instanceof TextureMapView) {
            return ((TextureMapView) view).getMap();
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
    public void markersAndLinesTheCodeAddsAreOnTheMapAtBaiduCoordinates() throws Exception {
        CMarkerOptions markerOptions = new CMarkerOptions();
        markerOptions.setCoordinate(new CAdapterMapCoordinate("GCJ02", 31.2304, 121.4737));
        markerOptions.setMarkerIcon(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        CAdapterMapMarker marker = new CAdapterMapMarker.Builder().setMarkerOptions(markerOptions).build();
        CPolylineOptions lineOptions = new CPolylineOptions();
        // BD09 points are expected to be drawn unchanged; the 1e-9 tolerance on the second
        // latitude allows no conversion.
        lineOptions.setPoints(Arrays.asList(new CAdapterMapCoordinate("BD09", 31.20, 121.40),
                new CAdapterMapCoordinate("BD09", 31.25, 121.50)));
        lineOptions.setStrokeColor(0xFF0086F6);
        lineOptions.setStrokeWeight(3);
        CAdapterMapOverlay line = new CAdapterMapOverlay.Builder().setOverlayOptions(lineOptions).build();

        mapView.addMarkers(Collections.singletonList(marker));
        mapView.addOverlays(Collections.singletonList(line));
        idle();

        BaiduMap map = baiduMap(mapView);
        assertNotNull(map);
        List<Marker> markers = new ArrayList<>();
        List<Polyline> lines = new ArrayList<>();
        // Overlays are sorted by class; any other overlay type is ignored.
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            } else if (overlay instanceof Polyline) {
                lines.add((Polyline) overlay);
            }
        }
        assertEquals(1, markers.size());
        // GCJ02 inside China is drawn at its BD09 position.
        assertEquals(31.23633, markers.get(0).getPosition().latitude, 1e-4);
        assertEquals(121.48024, markers.get(0).getPosition().longitude, 1e-4);
        assertEquals(1, lines.size());
        assertEquals(2, lines.get(0).getPoints().size());
        assertEquals(31.25, lines.get(0).getPoints().get(1).latitude, 1e-9);

        // After removal no Marker may remain. The polyline is not checked.
        mapView.removeMarkers(Collections.singletonList(marker));
        idle();
        for (Overlay overlay : map.getOverlays()) {
            assertTrue(!(overlay instanceof Marker));
        }
    }

    @Test
    public void theCameraMovesWhereTheCodeSetsItAndReportsIt() throws Exception {
        CAdapterMapCenterZoomOptions options = new CAdapterMapCenterZoomOptions();
        options.setCenter(new CAdapterMapCoordinate("BD09", 39.915, 116.404));
        options.setZoom(15f);
        // The center is given in BD09 at zoom 15. The status read back must keep the type BD09 and
        // the same numbers within 1e-9.
        mapView.setCenterAndZoom(options);
        idle();

        // A one-element array lets the anonymous callback hand out the status; the idle() that
        // follows gives it time to arrive.
        final CAdapterMapStatus[] status = new CAdapterMapStatus[1];
        mapView.getAdapterMapStatus(new OnAdapterMapStatusCallback() {
            @Override
            public void onResult(CAdapterMapStatus s) {
                status[0] = s;
            }
        });
        idle();
        assertNotNull(status[0]);
        assertEquals(15f, status[0].getZoom(), 1e-6);
        assertEquals(39.915, status[0].getCenter().getLat(), 1e-9);
        assertEquals(116.404, status[0].getCenter().getLng(), 1e-9);
        assertEquals("BD09", status[0].getCenter().getType());
    }
}
