// Stand-in for the Google Maps JavaScript page (asset adaptergooglemap/CTAdapterGoogleMap.html) and the Google Maps JS API behind it: a Robolectric WebView shadow that answers the page's functions from the app's javascript: calls, keeps the markers, lines, polygons, circles and camera they set, and calls back through the page's bridge object; draws nothing.
package standin;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(WebView.class)
public class GoogleMapPage extends ShadowWebView {
    private static final String BRIDGE = "AdapterGoogleMapWebView";

    /** The page's overlays by identify, in the order they were drawn. */
    public final Map<String, JSONObject> markers = new LinkedHashMap<>();
    public final Map<String, JSONObject> polylines = new LinkedHashMap<>();
    public final Map<String, JSONObject> polygons = new LinkedHashMap<>();
    public final Map<String, JSONObject> circles = new LinkedHashMap<>();
    /** Every function the app called, as "name(args)". */
    public final List<String> calls = new ArrayList<>();
    public double lat;
    public double lng;
    public float zoom;
    private boolean created;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (getJavascriptInterface(BRIDGE) == null || url == null) {
            return;
        }
        if (url.startsWith("file:///android_asset/adaptergooglemap/")) {
            android.net.Uri uri = android.net.Uri.parse(url);
            lat = parse(uri.getQueryParameter("initLat"));
            lng = parse(uri.getQueryParameter("initLng"));
            zoom = (float) parse(uri.getQueryParameter("initLevel"));
            later(() -> {
                created = true;
                call("onMapCreated", null);
                call("onTilesloaded", "{}");
                call("onMapIdle", status(null).toJSONString());
            });
        } else if (url.startsWith("javascript:")) {
            run(url.substring("javascript:".length()).trim());
        }
    }

    private static double parse(String value) {
        return value == null ? 0 : Double.parseDouble(value);
    }

    private void run(String js) {
        if (js.endsWith(";")) {
            js = js.substring(0, js.length() - 1);
        }
        int open = js.indexOf('(');
        String name = js.substring(0, open);
        String args = js.substring(open + 1, js.lastIndexOf(')')).trim();
        calls.add(name + "(" + args + ")");
        switch (name) {
            case "checkGoogleMapEnable":
                if (created) {
                    later(() -> call("checkGoogleMapEnableCallback", "true"));
                }
                break;
            case "addMarkers":
                keep(markers, JSON.parseArray(args));
                break;
            case "drawPolyLines":
                keep(polylines, JSON.parseArray(args));
                break;
            case "drawPolygons":
                keep(polygons, JSON.parseArray(args));
                break;
            case "drawCircles":
                keep(circles, JSON.parseArray(args));
                break;
            case "removeMarkersWithIds":
                for (Object id : JSON.parseArray(args)) {
                    markers.remove(String.valueOf(id));
                }
                break;
            case "removeOverlaysByIds":
                for (Object id : JSON.parseArray(args)) {
                    polylines.remove(String.valueOf(id));
                    polygons.remove(String.valueOf(id));
                    circles.remove(String.valueOf(id));
                }
                break;
            case "updateMarkerAttributes": {
                JSONObject update = JSON.parseObject(args);
                JSONObject marker = markers.get(update.getString("identify"));
                if (marker != null && update.containsKey("coordinate")) {
                    marker.put("coordinate", update.get("coordinate"));
                }
                break;
            }
            case "setCenterAndZoom": {
                JSONObject params = JSON.parseObject(args);
                JSONObject center = params.getJSONObject("center");
                if (center != null) {
                    lat = center.getDoubleValue("lat");
                    lng = center.getDoubleValue("lng");
                }
                if (params.containsKey("zoom")) {
                    zoom = params.getFloatValue("zoom");
                }
                idle();
                break;
            }
            case "fitBounds": {
                JSONArray points = JSON.parseObject(args).getJSONArray("coordinates");
                double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
                for (int i = 0; i < points.size(); i++) {
                    JSONObject point = points.getJSONObject(i);
                    minLat = Math.min(minLat, point.getDoubleValue("lat"));
                    maxLat = Math.max(maxLat, point.getDoubleValue("lat"));
                    minLng = Math.min(minLng, point.getDoubleValue("lng"));
                    maxLng = Math.max(maxLng, point.getDoubleValue("lng"));
                }
                lat = (minLat + maxLat) / 2;
                lng = (minLng + maxLng) / 2;
                idle();
                break;
            }
            case "getMapStatus": {
                String key = JSON.parseArray("[" + args + "]").getString(0);
                later(() -> call("onGetMapStatusResult", status(key).toJSONString()));
                break;
            }
            default:
                break;
        }
    }

    private static void keep(Map<String, JSONObject> into, JSONArray items) {
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            into.put(item.getString("identify"), item);
        }
    }

    private void idle() {
        String json = status(null).toJSONString();
        later(() -> call("onMapIdle", json));
    }

    private JSONObject status(String listenerKey) {
        JSONObject status = new JSONObject();
        JSONObject center = new JSONObject();
        center.put("lat", lat);
        center.put("lng", lng);
        status.put("center", center);
        status.put("zoom", zoom);
        if (listenerKey != null) {
            status.put("listenerKey", listenerKey);
        }
        return status;
    }

    /** The page answers asynchronously, as its script does. */
    private static void later(Runnable runnable) {
        // Answers are posted to the main Looper, so the bridge's methods run on the main thread
        // here, unlike a real WebView, which calls an added JavaScript interface on a background
        // thread of its own.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Calls the bridge by name, as the page's script does through the added interface. */
    private void call(String method, String argument) {
        Object bridge = getJavascriptInterface(BRIDGE);
        // Any public method of the bridge is found here by its name alone, unlike a real WebView,
        // which lets the page call only methods annotated with @JavascriptInterface.
        try {
            if (argument == null) {
                bridge.getClass().getMethod(method).invoke(bridge);
            } else {
                bridge.getClass().getMethod(method, String.class).invoke(bridge, argument);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(method, e);
        }
    }
}
