/*
 * Drives the JavaScript-interface objects that the hybrid container registers on its WebView,
 * calling their methods directly with the JSON command a page would send. Each plugin answers by
 * evaluating a window.app.callback script back into the page, and the test checks that answer.
 * setUp initialises the SDKs, resets the share helper and starts a fresh H5Container for every
 * test, and plugin() looks an interface up by its registered name. Each command carries a callback
 * tag built by command(). awaitCallback() pumps the main looper until the last evaluated script is
 * the callback for that tag. Other checks read the activities, popup windows and dialogs that
 * Robolectric records.
 */
package hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.PopupWindow;

import com.ctrip.ctbeston.webview.v2.plugin.CNH5ApplicationPlugin;
import com.ctrip.ctbeston.webview.v2.plugin.H5BestonPlugin;
import com.ctrip.ctbeston.webview.v2.plugin.H5SharePlugin;
import com.ctrip.ctbeston.webview.v2.plugin.H5UtilPlugin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import app.res.IdRes2;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.util.CTShareUtil;
import ctrip.common.AppInitializer;

/** A hybrid page's calls to HybridSetup's plugins Beston_a, Share_a, Util_a and Application_a, answered through window.app.callback. */
@RunWith(RobolectricTestRunner.class)
public class HybridPluginsTest {
    /**
     * Rebuilt by setUp before each test, so each test gets its own WebView and plugin instances.
     */
    private H5Container container;

    @Before
    public void setUp() {
        // Runs before the activity is built, because setup() takes the container through its whole
        // start-up at once.
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
        // The share helper is a singleton that outlives a test in the same process, so it is reset
        // to keep one test's share state out of the next.
        CTShareUtil.getInstance().resetInstance();
        // setup() takes the activity through create, start and resume, so the WebView and its
        // interfaces exist when the test body runs; the extra is the page URL the container opens.
        container = Robolectric.buildActivity(H5Container.class, new Intent(RuntimeEnvironment.getApplication(), H5Container.class)
                .putExtra(H5Container.URL_LOAD, "https://m.vendor.example/webapp/vacations/bestone/index?usewebx=1")).setup().get();
    }

    /**
     * The unchecked cast lets callers assign the result straight to their plugin type; a wrong
     * type only fails at that assignment, and an unknown name gives null.
     */
    @SuppressWarnings("unchecked")
    private <T> T plugin(String name) {
        return (T) shadowOf(container.h5Fragment.mWebView).getJavascriptInterface(name);
    }

    /**
     * The parameter is inserted raw, so it must already be JSON; for tag "a1" and parameter {} the
     * result is {"callbackTagName":"a1","parameter":{}}.
     */
    private static String command(String tag, String parameter) {
        return "{\"callbackTagName\":\"" + tag + "\",\"parameter\":" + parameter + "}";
    }

    /**
     * Polls at most 200 times, idling the main looper and sleeping 20 ms each round, so it gives
     * up after about four seconds without failing; the caller asserts the outcome.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The page's callback for the tag: {"tagname", "error_code"?, "param"}, or null. */
    private JSONObject callback(String tag) {
        try {
            // Only the most recent evaluated script is inspected, so an answer replaced by a later
            // evaluation is not seen.
            String js = shadowOf(container.h5Fragment.mWebView).getLastEvaluatedJavascript();
            String prefix = "window.app && window.app.callback(";
            if (js == null || !js.startsWith(prefix)) {
                return null;
            }
            // Cuts off the prefix and the last two characters after the argument, leaving only the
            // JSON object passed to window.app.callback.
            JSONObject answer = new JSONObject(js.substring(prefix.length(), js.length() - 2));
            // A callback for a different tag counts as absent, so waiting goes on.
            return tag.equals(answer.optString("tagname")) ? answer : null;
        } catch (Exception e) {
            // Script that does not parse is treated as "no callback yet" rather than failing the
            // poll.
            return null;
        }
    }

    private JSONObject awaitCallback(String tag) {
        // The callback is read again after the wait because the supplier's result is not kept; the
        // assertion turns a timeout into a failure that names the tag.
        waitFor(() -> callback(tag) != null);
        JSONObject answer = callback(tag);
        assertNotNull("no callback " + tag, answer);
        return answer;
    }

    @Test
    public void bestonSaveImageSavesThePictureOrRefusesBadArguments() {
        // A real 20x20 JPEG, Base64 encoded without line breaks, gives the plugin image data it
        // can decode.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        String photo = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
        H5BestonPlugin beston = plugin("Beston_a");

        beston.saveImage(command("save1", "{\"photoBase64String\":\"" + photo + "\",\"imageName\":\"poster.jpg\"}"));
        // Success is signalled by an answer with no error_code at all.
        assertTrue(!awaitCallback("save1").has("error_code"));

        // The parameter object is missing entirely; the plugin refuses with error_code "1" and a
        // fixed message inside param.
        beston.saveImage("{\"callbackTagName\":\"save2\"}");
        JSONObject refused = awaitCallback("save2");
        assertEquals("1", refused.optString("error_code"));
        assertEquals("参数不合法", refused.optJSONObject("param").optString("message"));
    }

    @Test
    public void bestonCustomShareAnswersTheTappedEntry() {
        H5BestonPlugin beston = plugin("Beston_a");
        beston.callCustomShare(command("share1", "{\"title\":\"云南6日游\",\"text\":\"好线路\",\"linkUrl\":\"https://m.vendor.example/p/1\",\"imageUrl\":\"https://m.vendor.example/p/1.jpg\"}"));
        // Runs the posted work that shows the share sheet before the latest popup is looked up.
        ShadowLooper.idleMainLooper();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        assertEquals(View.VISIBLE, sheet.getContentView().findViewById(IdRes2.custom_share_save_to_disk).getVisibility());
        // Tapping cancel must both answer the page with shareClick "Cancel" and dismiss the sheet.
        sheet.getContentView().findViewById(IdRes2.custom_share_cancel).performClick();
        assertEquals("Cancel", awaitCallback("share1").optJSONObject("param").optString("shareClick"));
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void shareOneShareBySmsAnswersThePage() {
        H5SharePlugin share = plugin("Share_a");
        // An SMS share first asks for confirmation in an alert dialog, which is accepted below.
        share.callOneShare(command("one1", "{\"shareType\":\"SMS\",\"title\":\"云南6日游\",\"text\":\"好线路\",\"linkUrl\":\"https://m.vendor.example/p/1\"}"));
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivity removes the intent it returns.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(SMSEntryActivity.class.getName(), started[0].getComponent().getClassName());
        // Robolectric does not launch started activities, so the SMS activity is built by hand
        // from the recorded intent.
        SMSEntryActivity sms = Robolectric.buildActivity(SMSEntryActivity.class, started[0]).create().get();
        ShadowActivity.IntentForResult sent = shadowOf(sms).getNextStartedActivityForResult();
        // Returning RESULT_OK for the intent the SMS activity started completes the share, which
        // then answers the page with shareType "SMS".
        shadowOf(sms).receiveResult(sent.intent, Activity.RESULT_OK, null);

        JSONObject answer = awaitCallback("one1");
        assertEquals("SMS", answer.optJSONObject("param").optString("shareType"));
    }

    @Test
    public void utilOpenUrlGoesThroughTheRouterAndAnswers() {
        H5UtilPlugin util = plugin("Util_a");
        // targetMode 2 with an https URL is expected to open the page in another H5Container.
        util.openUrl(command("open1", "{\"openUrl\":\"https://m.vendor.example/webapp/vacations/bestone/my?usewebx=1\",\"targetMode\":2,\"title\":\"我的\"}"));
        JSONObject answer = awaitCallback("open1");
        assertTrue(!answer.has("error_code"));
        // Read only after the callback has arrived; the URL_LOAD extra has to start with the
        // requested URL, so extra query text may follow it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5Container.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra(H5Container.URL_LOAD).startsWith("https://m.vendor.example/webapp/vacations/bestone/my?usewebx=1"));
    }

    @Test
    public void applicationOpenUrlOpensThePageOrTheBrowser() {
        CNH5ApplicationPlugin application = plugin("Application_a");
        // A relative URL naming a CRN module is expected to start the CRN activity, not a web
        // page.
        application.openURL(command("app1", "{\"url\":\"/rn_vendor/_crn_config?CRNModuleName=Vendor&CRNType=1\",\"title\":\"店铺\"}"));
        ShadowLooper.idleMainLooper();
        Intent crn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CRNBaseActivity.class.getName(), crn.getComponent().getClassName());

        // meta.useDefaultBrowser hands the URL to an ACTION_VIEW intent with the URL as its data.
        application.openURL(command("app2", "{\"url\":\"https://m.vendor.example/help\",\"meta\":{\"useDefaultBrowser\":true}}"));
        // No looper idling is done first, so the browser intent is expected to be started
        // synchronously.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://m.vendor.example/help"), browser.getData());
    }
}
