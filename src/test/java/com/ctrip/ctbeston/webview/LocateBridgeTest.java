/*
 * Drives the page's locate bridge call from end to end under Robolectric. setUp builds an
 * H5Container with a model URL, finds its web view and reports the page as finished before any
 * bridge message is sent. locate acts as the page: it loads the queue-message URL, then hands the
 * WebView's JavaScript callback a one-message queue whose data is Base64 of UTF-8 JSON. answer
 * runs the main looper and unwraps the last script the native side evaluated into the decoded
 * reply. Each test sets up permissions and location shadows before calling locate, and the forced
 * case reads its reply only after a fix is delivered.
 */
package com.ctrip.ctbeston.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Base64;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import ctrip.common.AppInitializer;
import res.IdRes;

/** A web page's locate call (the JS bridge's "locate", LocationPlugin) answers with the device's fix. */
@RunWith(RobolectricTestRunner.class)
public class LocateBridgeTest {
    private Application app;
    /**
     * The container's web view, found by id in its layout; every shadow call in the helpers goes
     * through it.
     */
    private H5WebView web;
    private H5Container container;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The SDKs are initialised on the test application before the container activity is built.
        AppInitializer.initSdks(app);
        H5Model model = new H5Model();
        model.setUrl("https://m.vendor.example/webapp/vacations/bestone/index");
        // setup() takes the activity through create, start and resume, with the model passed under
        // the h5_model extra.
        container = Robolectric.buildActivity(H5Container.class, new Intent().putExtra("h5_model", model)).setup().get();
        web = container.findViewById(IdRes.web_container);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Robolectric's WebView loads nothing, so the client's onPageFinished is called directly
        // with the model's URL.
        client.onPageFinished(web, model.getUrl());
    }

    /** The page's call "locate" with its Base64 JSON; the decoded answer, or null while none came. */
    private String locate(String json) throws Exception {
        ShadowWebView shadow = shadowOf(web);
        // The message carries the handler name, the request JSON as Base64 (NO_WRAP) of its UTF-8
        // bytes, and a callback id for the reply.
        JSONObject message = new JSONObject().put("handlerName", "locate")
                .put("data", Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP)).put("callbackId", "cb_1");
        // Loading this URL makes the client evaluate a script to fetch the queued messages; the
        // shadow keeps that script's result callback, which the next step answers.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
        // evaluateJavascript results arrive as JSON-encoded strings, so the one-message array is
        // quoted before it is passed to the callback.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(new JSONArray().put(message).toString()));
        // Neither test uses this return value; each reads the reply later through answer.
        return answer();
    }

    private String answer() throws Exception {
        // Running queued main-thread tasks first lets a reply posted by the handler reach
        // evaluateJavascript before it is read.
        ShadowLooper.idleMainLooper();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromObjC('";
        // If no script has been evaluated yet, or the last one is something else, no reply has
        // come and null is returned.
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        // Drops the prefix and the last three characters that close the call, then undoes the
        // escaping of single quotes and backslashes to leave the message JSON; for example, \'
        // becomes '.
        String json = js.substring(prefix.length(), js.length() - 3).replace("\\'", "'").replace("\\\\", "\\");
        // responseData is Base64 of UTF-8 JSON, the same encoding the request used.
        return new String(Base64.decode(new JSONObject(json).getString("responseData"), Base64.DEFAULT), "UTF-8");
    }

    @Test
    public void locateAnswersThePageWithTheDevicesFix() throws Exception {
        // Both location permissions are granted and GPS is enabled, so the handler does not answer
        // with the missing-permission error.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // A forced locate waits for the next fix.
        locate("{\"sequenceId\":\"s1\",\"isForceLocate\":true,\"timeout\":10,\"bizType\":\"vendor\"}");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        // The shadow passes this fix to the manager's listeners, and the reply is read only after
        // that.
        shadowOf(locationManager).simulateLocation(fix);
        String reply = answer();
        assertNotNull(reply);

        JSONObject result = new JSONObject(reply);
        assertEquals("s1", result.getString("sequenceId"));
        JSONObject value = result.getJSONObject("value");
        // The 1e-9 tolerance means the coordinates must come back exactly as the fix gave them.
        assertEquals(31.2304, value.getDouble("lat"), 1e-9);
        assertEquals(121.4737, value.getDouble("lng"), 1e-9);
    }

    @Test
    public void withoutPermissionThePageIsToldSo() throws Exception {
        // Both permissions start denied, so the handler has to ask the system, and the refusal
        // below answers that request.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locate("{\"sequenceId\":\"s2\",\"bizType\":\"vendor\"}");
        // The user refuses the system's permission request.
        WebPage.refuse(container, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        JSONObject result = new JSONObject(answer());
        assertEquals("s2", result.getString("sequenceId"));
        // desc holds the code -209 in parentheses, followed by the no-permission text.
        assertEquals("(-209)无权限", result.getString("desc"));
    }
}
