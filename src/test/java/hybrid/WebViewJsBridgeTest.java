/*
 * Drives two of the bridge's own handlers within one page. showBackHome shows or hides the
 * fragment's right-hand icon, and clicking that icon starts MainActivity. showAlertView shows an
 * alert whose positive button opens its url in the app's web container, or starts MainActivity
 * when backHome is true. setUp builds the container and fires onPageFinished by hand. send()
 * queues one message through the wvjbscheme URL and answers the _fetchQueue() evaluation with it.
 */
package hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.ctrip.ctbeston.activity.login.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

import ctrip.android.view.h5v2.view.H5Container;
import ctrip.common.AppInitializer;

/** The hybrid bridge's own handlers (RightIconHandler, AlertDialogHandler) for a page in the hybrid container. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJsBridgeTest {
    /**
     * The container and its WebView are rebuilt in every setUp and used by send().
     */
    private H5Container container;
    private WebView web;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.initSdks(app);
        String url = "https://m.vendor.example/webapp/vacations/bestone/order?usewebx=1";
        container = Robolectric.buildActivity(H5Container.class, new Intent(app, H5Container.class).putExtra(H5Container.URL_LOAD, url)).setup().get();
        web = container.h5Fragment.mWebView;
        // The shadow WebView loads nothing, so the page-finished callback is fired by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    private void send(String handler, String json) throws Exception {
        // URL-encoded UTF-8, then Base64 without line breaks, which is the form the bridge
        // decodes.
        String data = Base64.encodeToString(URLEncoder.encode(json, "UTF-8").getBytes("UTF-8"), Base64.NO_WRAP);
        // The callbackId is derived from the handler name, for example cb_showBackHome; replies
        // are never read here.
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "cb_" + handler);
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__"));
        // The message array is passed as a JSON string literal, matching how evaluateJavascript
        // returns results.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(new JSONArray().put(message).toString()));
        ShadowLooper.idleMainLooper();
    }

    // One test: HybridSetup keeps the bridge of the current page, and the page is set up once a run.
    @Test
    public void homeIconAndAlertLeadToTheShellOrThePage() throws Exception {
        send("showBackHome", "{\"show\":true}");
        // The home entry is the fragment's first right-hand icon view.
        View home = container.h5Fragment.mRighT1Iconfont;
        assertEquals(View.VISIBLE, home.getVisibility());
        home.performClick();
        Intent shell = shadowOf(container).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shell.getComponent().getClassName());

        // Hiding must set the icon to GONE, not just INVISIBLE.
        send("showBackHome", "{\"show\":false}");
        assertEquals(View.GONE, home.getVisibility());

        // an alert's button opens its page, or the shell when it says backHome
        send("showAlertView", "{\"title\":\"提示\",\"content\":\"请补充资料\",\"buttonTitle\":\"去补充\",\"url\":\"https://m.vendor.example/webapp/vacations/bestone/info\"}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Read from the application's record of started activities, not the container's.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // This is the app's own H5Container class, not the container the test started.
        assertEquals(com.ctrip.ctbeston.webview.H5Container.class.getName(), page.getComponent().getClassName());

        send("showAlertView", "{\"title\":\"提示\",\"content\":\"已提交\",\"buttonTitle\":\"回首页\",\"backHome\":true}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // With backHome set, the same button starts the home screen instead of a page.
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
