package com.ctrip.ctbeston.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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

import java.net.URLEncoder;

import com.ctrip.ctbeston.activity.pay.ReceivableActivity;

import ctrip.common.AppInitializer;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private H5Container container;
    private H5WebView web;
    private int callbackIds;

    @Before
    public void setUp() throws Exception {
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
        H5Model model = new H5Model();
        model.setUrl("https://m.vendor.example/webapp/vacations/bestone/index");
        container = Robolectric.buildActivity(H5Container.class, new Intent().putExtra("h5_model", model)).setup().get();
        web = container.findViewById(IdRes.web_container);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client instanceof MyWebViewClient);
        client.onPageFinished(web, model.getUrl());
    }

    /** What a page's bridge script sends: Base64 of the URL-encoded JSON. */
    private static String pageData(String json) throws Exception {
        return Base64.encodeToString(URLEncoder.encode(json, "UTF-8").getBytes("UTF-8"), Base64.NO_WRAP);
    }

    /** Queues one call the way the page does, lets the client fetch it, and returns the decoded answer or null. */
    private String call(String handler, Object data) throws Exception {
        ShadowWebView shadow = shadowOf(web);
        String callbackId = "cb_" + (++callbackIds);
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId);
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
        assertEquals("WebViewJavascriptBridge._fetchQueue()", shadow.getLastEvaluatedJavascript());
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(new JSONArray().put(message).toString()));
        ShadowLooper.idleMainLooper();
        String js = shadow.getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromObjC('";
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        String json = js.substring(prefix.length(), js.length() - 3).replace("\\'", "'").replace("\\\\", "\\");
        JSONObject reply = new JSONObject(json);
        assertEquals(callbackId, reply.getString("responseId"));
        return new String(Base64.decode(reply.getString("responseData"), Base64.DEFAULT), "UTF-8");
    }

    @Test
    public void getAppInfoAnswersTheVersionAndDevice() throws Exception {
        JSONObject info = new JSONObject(call("getAppInfo", pageData("{}")));
        assertTrue(info.has("appVersion"));
        assertEquals("Android", info.getJSONObject("deviceInfo").getString("platform"));
    }

    @Test
    public void callPasteboardCopiesTheText() throws Exception {
        JSONObject answer = new JSONObject(call("callPasteboard", pageData("{\"pasteboard\":\"订单 A1\"}")));
        assertEquals(0, answer.getInt("code"));
        ClipboardManager clipboard = (ClipboardManager) container.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("订单 A1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void goToNativePageAndOpenWebViewOpenTheirScreens() throws Exception {
        call("goToNativePage", pageData("{\"page\":\"receipt_page\"}"));
        assertEquals(ReceivableActivity.class.getName(),
                shadowOf(container).getNextStartedActivity().getComponent().getClassName());

        String page = "{\"url\":\"https://m.vendor.example/webapp/vacations/bestone/my\",\"hideNavigator\":true}";
        call("openWebView", Base64.encodeToString(page.getBytes("UTF-8"), Base64.NO_WRAP));
        Intent intent = shadowOf(container).getNextStartedActivity();
        assertEquals(H5Container.class.getName(), intent.getComponent().getClassName());
        H5Model model = (H5Model) intent.getSerializableExtra("h5_model");
        assertEquals("https://m.vendor.example/webapp/vacations/bestone/my", model.getUrl());
    }

    @Test
    public void closeWebViewFinishesTheContainer() throws Exception {
        call("closeWebView", pageData("{}"));
        assertTrue(container.isFinishing());
    }
}
