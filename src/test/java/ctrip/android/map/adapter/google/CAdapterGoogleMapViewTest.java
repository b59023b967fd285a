/*
 * Robolectric tests of CAdapterMapView forced to the Google map type, which draws into a WebView.
 * The GoogleMapPage shadow registered in @Config is pulled from that WebView and records the
 * markers, polylines, zoom and calls the page receives. setUp seeds the compliance config before
 * building the view, then lays the view out in an activity and runs idle() so the page load
 * finishes. The tests add and remove overlays, move the camera, read the status back through a
 * callback, and check that the border line appears and hides with zoom. Each step is followed by
 * idle() because the view's work reaches the page only as the main looper runs.
 */
package ctrip.android.map.adapter.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import ctrip.android.map.adapter.CAdapterMapView;
import ctrip.android.map.adapter.listener.OnAdapterMapStatusCallback;
import ctrip.android.map.adapter.model.CAdapterMapCenterZoomOptions;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapInitProps;
import ctrip.android.map.adapter.model.CAdapterMapStatus;
import ctrip.android.map.adapter.overlay.CAdapterMapMarker;
import ctrip.android.map.adapter.overlay.CAdapterMapOverlay;
import ctrip.android.map.adapter.overlay.CMarkerOptions;
import ctrip.android.map.adapter.overlay.CPolylineOptions;
import ctrip.android.map.adapter.type.CAdapterMapType;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import standin.GoogleMapPage;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GoogleMapPage.class)
public class CAdapterGoogleMapViewTest {
    private CAdapterMapView mapView;
    private GoogleMapPage page;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // The compliance data the config service gives: one border line (GeoJSON, [lng, lat]) and
        // one marker added beforehand.
        CtripMobileConfigManager.addQRCodeScanMobileConfigModel("ct_google_map_config", "{\"features\":[{\"geometry\":"
                + "{\"coordinates\":[[[[124.0,40.0],[125.0,41.0],[126.0,42.0]]]]}}],\"preAddMarker\":{\"markers\":"
                + "[{\"coordinatePoint\":{\"type\":\"WGS84\",\"lat\":25.03,\"lng\":121.56}}]}}");
        // The config is registered before the view is built, so the border and pre-added marker
        // are available from the first load.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A page asking for the Google map by force (showMapType 1).
        CAdapterMapInitProps props = JSON.parseObject("{\"showMapType\":1,\"forceMapType\":true,\"zoom\":12,\"biztype\":\"test\","
                + "\"centerCoordinate\":{\"lat\":22.3193,\"lng\":114.1694,\"type\":\"WGS84\"}}", CAdapterMapInitProps.class);
        mapView = new CAdapterMapView(activity, props);
        // Attached with an explicit 1080×1920 size, so the view is laid out in the activity's
        // window.
        activity.setContentView(mapView, new ViewGroup.LayoutParams(1080, 1920));
        idle();
        // The WebView is found by searching the hierarchy; Shadow.extract gives the GoogleMapPage
        // instance because that shadow is registered in @Config.
        WebView web = find(mapView);
        assertNotNull(web);
        page = Shadow.extract(web);
    }

    /**
     * Runs 20 rounds, each advancing the main looper 60 ms (more than one 50 ms poll) with a real
     * 20 ms sleep, so 1.2 s of looper time in all, then runs whatever is still due.
     */
    private static void idle() throws InterruptedException {
        // The load monitor asks the page every 50 ms whether the map is up.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null when the tree
     * holds none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = find(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    @Test
    public void markersAndLinesTheCodeAddsAreOnThePageAtGoogleCoordinates() throws Exception {
        // showMapType 1 with forceMapType gives the Google type here, so the overlays below go to
        // the page.
        assertEquals(CAdapterMapType.GOOGLE, mapView.getAdapterMapType());
        CMarkerOptions markerOptions = new CMarkerOptions();
        markerOptions.setCoordinate(new CAdapterMapCoordinate("WGS84", 31.2304, 121.4737));
        // The 20×20 bitmap is what the page later receives as a PNG data URL.
        markerOptions.setMarkerIcon(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        CAdapterMapMarker marker = new CAdapterMapMarker.Builder().setMarkerOptions(markerOptions).build();
        CPolylineOptions lineOptions = new CPolylineOptions();
        // These points are already GCJ02, so the page gets them unchanged (31.25 below is checked
        // to 1e-9).
        lineOptions.setPoints(Arrays.asList(new CAdapterMapCoordinate("GCJ02", 31.20, 121.40),
                new CAdapterMapCoordinate("GCJ02", 31.25, 121.50)));
        lineOptions.setStrokeColor(0xFF0086F6);
        lineOptions.setStrokeWeight(3);
        CAdapterMapOverlay line = new CAdapterMapOverlay.Builder().setOverlayOptions(lineOptions).build();

        mapView.addMarkers(Collections.singletonList(marker));
        mapView.addOverlays(Collections.singletonList(line));
        idle();

        // The page records each marker under the identify of the CAdapterMapMarker that produced
        // it.
        JSONObject drawn = page.markers.get(marker.getIdentify());
        assertNotNull(drawn);
        // WGS84 on the mainland is drawn at its GCJ02 position.
        assertEquals(31.22842, drawn.getJSONObject("coordinate").getDoubleValue("lat"), 1e-4);
        // Worked example: WGS84 (31.2304, 121.4737) arrives at about (31.22842, 121.47820), so
        // latitude drops by about 0.002 and longitude rises by about 0.0045.
        assertEquals(121.47820, drawn.getJSONObject("coordinate").getDoubleValue("lng"), 1e-4);
        assertTrue(drawn.getString("icon").startsWith("data:image/png;base64,"));
        JSONObject polyline = page.polylines.get(line.getIdentify());
        assertNotNull(polyline);
        assertEquals(2, polyline.getJSONArray("points").size());
        assertEquals(31.25, polyline.getJSONArray("points").getJSONObject(1).getDoubleValue("lat"), 1e-9);
        // The colour 0xFF0086F6 loses its alpha byte and is sent as an RGB hex string "#0086F6".
        assertEquals("#0086F6", polyline.getString("strokeColor"));

        mapView.removeMarkers(Collections.singletonList(marker));
        mapView.removeOverlays(Collections.singletonList(line));
        idle();
        // page.markers still holds the compliance marker added at setup, so only this marker's key
        // is checked rather than emptiness.
        assertTrue(page.markers.get(marker.getIdentify()) == null);
        assertTrue(page.polylines.isEmpty());
    }

    @Test
    public void theCameraMovesWhereTheCodeSetsItAndReportsIt() throws Exception {
        CAdapterMapCenterZoomOptions options = new CAdapterMapCenterZoomOptions();
        options.setCenter(new CAdapterMapCoordinate("WGS84", 48.8584, 2.2945));
        options.setZoom(15f);
        // The camera is set on the app's zoom scale; the page receives the converted level.
        mapView.setCenterAndZoom(options);
        idle();
        // The page's zoom is one level below the app's (Baidu) scale.
        assertEquals(14f, page.zoom, 1e-6);

        // A one-element array lets the anonymous callback hand its result out to the test.
        final CAdapterMapStatus[] status = new CAdapterMapStatus[1];
        mapView.getAdapterMapStatus(new OnAdapterMapStatusCallback() {
            @Override
            public void onResult(CAdapterMapStatus s) {
                status[0] = s;
            }
        });
        // The status is filled only after idling, because it is read back from the page.
        idle();
        assertNotNull(status[0]);
        // The report is on the app's scale again (15, not the page's 14), and the centre comes
        // back exactly as set and labelled WGS84.
        assertEquals(15f, status[0].getZoom(), 1e-6);
        assertEquals(48.8584, status[0].getCenter().getLat(), 1e-9);
        assertEquals(2.2945, status[0].getCenter().getLng(), 1e-9);
        assertEquals("WGS84", status[0].getCenter().getType());
    }

    @Test
    public void theComplianceBorderShowsFromZoomNineDownAndItsMarkersAreAddedFirst() throws Exception {
        // Other markers may be on the page, so the loop ORs over all of them. The exact == means
        // the config point must reach the page unchanged.
        boolean preAdded = false;
        for (JSONObject marker : page.markers.values()) {
            preAdded |= marker.getJSONObject("coordinate").getDoubleValue("lat") == 25.03;
        }
        assertTrue(preAdded);
        // At the app's zoom 12 no border is drawn.
        assertTrue(page.polylines.isEmpty());

        // Only the zoom is set; no centre is given.
        CAdapterMapCenterZoomOptions options = new CAdapterMapCenterZoomOptions();
        options.setZoom(9f);
        mapView.setCenterAndZoom(options);
        idle();
        // At app zoom 9 the border from the config is drawn as one polyline.
        assertEquals(1, page.polylines.size());
        JSONObject border = page.polylines.values().iterator().next();
        assertTrue(border.getString("identify").startsWith("BorderLine_"));
        assertEquals(3, border.getJSONArray("points").size());
        // GeoJSON pairs are [lng, lat], so the first pair [124.0, 40.0] becomes lat 40.0, lng
        // 124.0.
        assertEquals(40.0, border.getJSONArray("points").getJSONObject(0).getDoubleValue("lat"), 1e-9);
        assertEquals(124.0, border.getJSONArray("points").getJSONObject(0).getDoubleValue("lng"), 1e-9);

        // Zoomed in again, the same line is hidden, not drawn twice.
        options.setZoom(14f);
        mapView.setCenterAndZoom(options);
        idle();
        // Still one entry: the border is kept on the page rather than removed or drawn again.
        assertEquals(1, page.polylines.size());
        boolean hidden = false;
        // Scans the page's recorded calls for a visibility call that names this border and carries
        // visible as the string "false".
        for (String call : page.calls) {
            hidden |= call.startsWith("setPolyLineVisibleById(") && call.contains(border.getString("identify"))
                    && call.contains("\"visible\":\"false\"");
        }
        assertTrue(hidden);
    }
}
