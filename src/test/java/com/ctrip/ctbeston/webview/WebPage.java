package com.ctrip.ctbeston.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import ctrip.common.AppInitializer;
import res.IdRes;

/** A page in the web container as the bridge sees it: calls go in through the page's message queue, answers come back as evaluated JS. */
class WebPage {
    final WebView web;
    private int callbackIds;

    WebPage(WebView web) {
        this.web = web;
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
    }

    /** Opens H5Container on a page the way BestonBusObject does. */
    static H5Container openContainer() {
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
        H5Model model = new H5Model();
        model.setUrl("https://m.vendor.example/webapp/vacations/bestone/index");
        return Robolectric.buildActivity(H5Container.class, new Intent().putExtra("h5_model", model)).setup().get();
    }

    static WebPage of(H5Container container) {
        WebView web = container.findViewById(IdRes.web_container);
        assertTrue(shadowOf(web).getWebViewClient() instanceof MyWebViewClient);
        return new WebPage(web);
    }

    /** What most handlers read: Base64 of the URL-encoded JSON. */
    static String pageData(String json) throws Exception {
        return Base64.encodeToString(URLEncoder.encode(json, "UTF-8").getBytes("UTF-8"), Base64.NO_WRAP);
    }

    /** What openWebView, pdf_browser and locate read: Base64 of the JSON itself. */
    static String plainData(String json) throws Exception {
        return Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    /** Queues one call the way the page does and lets the client fetch it; returns its callback id. */
    String send(String handler, String data) throws Exception {
        ShadowWebView shadow = shadowOf(web);
        String callbackId = "cb_" + (++callbackIds);
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId);
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
        assertEquals("WebViewJavascriptBridge._fetchQueue()", shadow.getLastEvaluatedJavascript());
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(new JSONArray().put(message).toString()));
        ShadowLooper.idleMainLooper();
        return callbackId;
    }

    /** The decoded answer to the call, or null while the page has none. */
    String answer(String callbackId) throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromObjC('";
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        JSONObject reply = new JSONObject(js.substring(prefix.length(), js.length() - 3).replace("\\'", "'").replace("\\\\", "\\"));
        if (!callbackId.equals(reply.optString("responseId"))) {
            return null;
        }
        String data = reply.optString("responseData");
        if (data.startsWith("{")) {
            return data;
        }
        try {
            return new String(Base64.decode(data, Base64.DEFAULT), "UTF-8");
        } catch (IllegalArgumentException notBase64) {
            return data;
        }
    }

    /** Sends a call and waits for its answer. */
    JSONObject call(String handler, String data) throws Exception {
        final String id = send(handler, data);
        waitFor(() -> {
            try {
                return answer(id) != null;
            } catch (Exception e) {
                return false;
            }
        });
        String answer = answer(id);
        assertNotNull("no answer to " + handler, answer);
        return new JSONObject(answer);
    }

    /** The user refuses the system's request for these permissions. */
    static void refuse(H5Container container, String... permissions) {
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        for (androidx.fragment.app.Fragment f : container.getSupportFragmentManager().getFragments()) {
            if (f instanceof ctrip.android.basebusiness.permission.CTPermissionHelper.RequestFragment) {
                f.onRequestPermissionsResult(org.robolectric.util.ReflectionHelpers.getStaticField(
                        ctrip.android.basebusiness.permission.CTPermissionHelper.class, "REQUEST_CODE"), permissions, results);
            }
        }
    }

    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
