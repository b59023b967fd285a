/*
 * Drives the map through the React Native surface. setUp initialises the SDKs, builds a
 * CRNBaseActivity page, wraps it in a bridgeless and a themed React context, and listens on the
 * event dispatcher for MAP_TAG, so each event the map emits lands in events and eventData.
 * mountMap creates the AdapterMap view through CRNProvider and waits for a Baidu map to appear
 * inside it. Later steps use the provider calls React would make: child adds, layout, view
 * commands and TurboModule calls. Asynchronous results are awaited by polling the main looper, and
 * positions are asserted on the BaiduMap's overlays and map status.
 */
package ctrip.android.map.adapter.crn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.runtime.BridgelessReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNProvider;
import ctrip.common.AppInitializer;
import standin.StandIn;

/**
 * A CRN page mounts the AdapterMap view with a markers container and its markers (as the app's
 * start registers them), sends overlays as view commands and drives the camera through the
 * AdapterMapModule; the Baidu map stand-in keeps what reaches it. Reference points were computed
 * apart from the code with the published WGS-84 → GCJ-02 (Krasovsky) and GCJ-02 → BD-09 formulas.
 */
@RunWith(RobolectricTestRunner.class)
public class CRNAdapterMapTest {
    /**
     * React tag shared by the map view, the event listener and the module calls; the marker and
     * container use 13 and 12 so they do not collide with it.
     */
    private static final int MAP_TAG = 11;
    private ThemedReactContext context;
    private BridgelessReactContext appContext;
    private Activity page;
    /**
     * Entries read as tag:name, for example "11:onMapReady"; eventData holds each payload at the
     * same index.
     */
    private final List<String> events = new ArrayList<>();
    private final List<WritableMap> eventData = new ArrayList<>();

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        // What the app's start sets up (after the consent): among them the CRN views and modules.
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(CRNBaseActivity.class).setup().get();
        appContext = new BridgelessReactContext(page);
        appContext.setCurrentActivity(page);
        // Views created through CRNProvider receive this themed context, which wraps the app
        // context and the page.
        context = new ThemedReactContext(appContext, page, 1);
        // The JS side: every event the views send.
        UIManagerHelper.getEventDispatcherForReactTag(context, MAP_TAG).addListener((tag, name, data) -> {
            events.add(tag + ":" + name);
            eventData.add(data);
        });
    }

    /**
     * Checks the condition before each drain, so a condition already true returns at once without
     * idling. Fails with the description of what was awaited once 15,000 ms have passed.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * The same depth-first search as in CAdapterMapViewTest: the first MapView or TextureMapView
     * in child order, or null.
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

    /**
     * Keeps the map's overlays of one type in the map's order, so get(0) is the first of that
     * type.
     */
    private static <T extends Overlay> List<T> overlays(BaiduMap map, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (type.isInstance(overlay)) {
                list.add(type.cast(overlay));
            }
        }
        return list;
    }

    /** <AdapterMap initialProps={...}/>, mounted full screen on the page. */
    private CRNAdapterMapView mountMap() throws InterruptedException {
        WritableNativeMap props = new WritableNativeMap();
        props.putString("initialProps", "{\"showMapType\":0,\"zoom\":12,\"biztype\":\"crn-test\","
                + "\"centerCoordinate\":{\"lat\":31.2304,\"lng\":121.4737,\"type\":\"GCJ02\"}}");
        // The cast requires the AdapterMap name to produce a CRNAdapterMapView. The initial
        // settings travel as a JSON string under initialProps.
        CRNAdapterMapView map = (CRNAdapterMapView) CRNProvider.createView(context, "AdapterMap", MAP_TAG, props);
        page.setContentView(map, new ViewGroup.LayoutParams(1080, 1920));
        // The BaiduMap may only appear after the view is attached, so the wait is on finding it in
        // the tree.
        await("the Baidu map", () -> baiduMap(map) != null);
        return map;
    }

    /**
     * Builds the command argument array from strings, in order; the commands here take the JSON
     * payload first, then a second string such as u1.
     */
    private static WritableNativeArray args(String... values) {
        WritableNativeArray array = new WritableNativeArray();
        for (String value : values) {
            array.pushString(value);
        }
        return array;
    }

    @Test
    public void thePagesMarkersAndOverlaysReachTheMapAtBaiduCoordinates() throws Exception {
        CRNAdapterMapView map = mountMap();
        BaiduMap baidu = baiduMap(map);

        // <AdapterMapMarkersContainer><AdapterMapMarker coordinatePoint=... identify="gate"><Text/></...></...>
        WritableNativeMap markerProps = new WritableNativeMap();
        // coordinatePoint is a WGS84 JSON string; identify gives removeMarkers the name it matches
        // later.
        markerProps.putString("coordinatePoint", "{\"lat\":39.908692,\"lng\":116.397477,\"type\":\"WGS84\"}");
        markerProps.putString("identify", "gate");
        View marker = CRNProvider.createView(context, "AdapterMapMarker", 13, markerProps);
        View container = CRNProvider.createView(context, "AdapterMapMarkersContainer", 12, new WritableNativeMap());
        TextView label = new TextView(page);
        label.setText("Gate");
        // Children are added in the order React would add them: the label into the marker, the
        // marker into the container, a layout with 40 and 30, and then the container into the map.
        CRNProvider.addChild("AdapterMapMarker", (ViewGroup) marker, label, 0);
        CRNProvider.addChild("AdapterMapMarkersContainer", (ViewGroup) container, marker, 0);
        CRNProvider.layout("AdapterMapMarker", marker, 40, 30);
        CRNProvider.addChild("AdapterMap", map, container, 0);

        ShadowLooper.idleMainLooper();
        // The frame that draws the page (Robolectric runs layout but no draw pass).
        marker.getViewTreeObserver().dispatchOnDraw();
        // Exactly one Marker overlay must appear.
        await("the marker on the map", () -> overlays(baidu, Marker.class).size() == 1);
        Marker onMap = overlays(baidu, Marker.class).get(0);
        // WGS-84 (39.908692, 116.397477) is BD-09 (39.9164348, 116.4100936).
        assertEquals(39.9164348, onMap.getPosition().latitude, 1e-6);
        assertEquals(116.4100936, onMap.getPosition().longitude, 1e-6);

        // Four entries: a polyline with one WGS84 and one GCJ02 point of the same numbers, a BD09
        // circle, a GCJ02 polygon outside the mainland, and a rectangle, a type that must not be
        // drawn.
        String overlays = "["
                + "{\"type\":\"polyline\",\"identify\":\"route\",\"strokeColor\":-16776961,\"strokeWeight\":3,\"points\":["
                + "{\"lat\":31.2304,\"lng\":121.4737,\"type\":\"WGS84\"},{\"lat\":31.2304,\"lng\":121.4737,\"type\":\"GCJ02\"}]},"
                + "{\"type\":\"circle\",\"identify\":\"area\",\"radius\":500,\"fillColor\":822083583,"
                + "\"point\":{\"lat\":39.915,\"lng\":116.404,\"type\":\"BD09\"}},"
                + "{\"type\":\"polygon\",\"identify\":\"tokyo\",\"fillColor\":822083583,\"points\":["
                + "{\"lat\":35.68,\"lng\":139.76,\"type\":\"GCJ02\"},{\"lat\":35.69,\"lng\":139.77,\"type\":\"GCJ02\"},"
                + "{\"lat\":35.67,\"lng\":139.78,\"type\":\"GCJ02\"}]},"
                + "{\"type\":\"rectangle\",\"identify\":\"unknown\"}]";
        CRNProvider.dispatchCommand("AdapterMap", map, "addOverlays", args(overlays, "u1"));
        // The wait is on the polygon, the last drawable entry in the list.
        await("the overlays", () -> overlays(baidu, Polygon.class).size() == 1);

        Polyline route = overlays(baidu, Polyline.class).get(0);
        // WGS-84 (31.2304, 121.4737) is BD-09 (31.2343106, 121.4847815); GCJ-02 of the same
        // numbers is BD-09 (31.2363348, 121.4802374).
        assertEquals(31.2343106, route.getPoints().get(0).latitude, 1e-6);
        assertEquals(121.4847815, route.getPoints().get(0).longitude, 1e-6);
        assertEquals(31.2363348, route.getPoints().get(1).latitude, 1e-6);
        assertEquals(121.4802374, route.getPoints().get(1).longitude, 1e-6);
        Circle area = overlays(baidu, Circle.class).get(0);
        // A BD09 center is kept exactly, within 1e-9.
        assertEquals(39.915, area.getCenter().latitude, 1e-9);
        assertEquals(500, area.getRadius());
        // Outside the mainland a point stays as given; the unknown type is skipped.
        Polygon tokyo = overlays(baidu, Polygon.class).get(0);
        assertEquals(35.68, tokyo.getPoints().get(0).latitude, 1e-9);
        assertEquals(139.76, tokyo.getPoints().get(0).longitude, 1e-9);
        // Four overlays in all: the marker, the polyline, the circle and the polygon; the
        // rectangle added none.
        assertEquals(4, baidu.getOverlays().size());

        // Removal matches by identify: route and area go through removeOverlays, gate through
        // removeMarkers, which must leave only the polygon.
        CRNProvider.dispatchCommand("AdapterMap", map, "removeOverlays",
                args("[{\"overlay\":{\"identify\":\"route\"}},{\"overlay\":{\"identify\":\"area\"}}]", "u2"));
        CRNProvider.dispatchCommand("AdapterMap", map, "removeMarkers", args("[{\"overlay\":{\"identify\":\"gate\"}}]", "u3"));
        await("the removal", () -> baidu.getOverlays().size() == 1);
        assertTrue(baidu.getOverlays().get(0) instanceof Polygon);
    }

    @Test
    public void theModuleMovesTheCameraAndAnswersWithTheMapStatus() throws Exception {
        CRNAdapterMapView map = mountMap();
        // Commands are sent only after onMapReady has reached the listener.
        await("onMapReady", () -> events.contains(MAP_TAG + ":onMapReady"));

        WritableNativeMap move = new WritableNativeMap();
        move.putString("commandName", "setZoomAndCenter");
        move.putString("params", "{\"zoom\":15,\"center\":{\"lat\":39.908692,\"lng\":116.397477,\"type\":\"WGS84\"}}");
        // With no promise, setZoomAndCenter expects no answer; its effect is seen through the
        // onRegionChanged event and the getCenter query that follows.
        CRNProvider.callTurboModule(appContext, "AdapterMapModule", "mapCommandChannel", MAP_TAG, move, null);
        await("onRegionChanged", () -> events.contains(MAP_TAG + ":onRegionChanged"));

        Object center = ask("getCenter");
        assertTrue(String.valueOf(center), center instanceof WritableMap);
        // The WritableMap is turned into a fastjson object so center.lat and center.lng can be
        // read as doubles.
        JSONObject answer = (JSONObject) JSON.toJSON(((WritableMap) center).toHashMap());
        assertNotNull(answer.toJSONString(), answer.getJSONObject("center"));
        // The map keeps BD-09: WGS-84 Tiananmen is BD-09 (39.9164348, 116.4100936).
        assertEquals(39.9164348, answer.getJSONObject("center").getDoubleValue("lat"), 1e-6);
        assertEquals(116.4100936, answer.getJSONObject("center").getDoubleValue("lng"), 1e-6);
        // The zoom must also be set on the Baidu map itself, not only reported.
        assertEquals(15f, baiduMap(map).getMapStatus().zoom, 1e-6);
    }

    @Test
    public void aGetterForATagWithNoMapIsRejected() throws Exception {
        // No map is mounted under MAP_TAG.
        assertEquals("E_NO_MAP_VIEW", ask("getZoom"));
    }

    /** Asks the module for a value of the map under MAP_TAG: the answer, or the code it is rejected with. */
    private Object ask(String commandName) throws Exception {
        // Every resolve and reject variant stores into answer, so the wait ends on any outcome; a
        // reject stores only its code. A resolve with null would leave the wait to run into its 15
        // s timeout.
        final AtomicReference<Object> answer = new AtomicReference<>();
        WritableNativeMap ask = new WritableNativeMap();
        ask.putString("commandName", commandName);
        ask.putString("params", "{}");
        CRNProvider.callTurboModule(appContext, "AdapterMapModule", "mapCommandChannel", MAP_TAG, ask, new Promise() {
            @Override
            public void resolve(Object value) {
                answer.set(value);
            }

            @Override
            public void reject(String code, String message) {
                answer.set(code);
            }

            @Override
            public void reject(String code, Throwable throwable) {
                answer.set(code);
            }

            @Override
            public void reject(String code, String message, Throwable throwable) {
                answer.set(code);
            }
        });
        await("the answer to " + commandName, () -> answer.get() != null);
        return answer.get();
    }
}
