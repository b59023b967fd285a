/*
 * Checks the device and info handlers a page reaches over the bridge, with each test opening a
 * fresh container through WebPage and sending one named call. page.call is used where the test
 * reads the handler's JSON reply. page.send is used where the test checks a side effect instead,
 * such as a started activity, a result intent or a dialog. Request JSON is wrapped with pageData
 * or plainData, as each handler expects. Robolectric shadows provide the notification, clipboard,
 * permission and location state that the handlers read.
 */
package com.ctrip.ctbeston.webview;

import static com.ctrip.ctbeston.webview.WebPage.pageData;
import static com.ctrip.ctbeston.webview.WebPage.plainData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A page's device and info calls through MyWebViewClient. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeDeviceTest {
    private H5Container container;
    private WebPage page;

    @Before
    public void setUp() {
        // A new container and page helper are built for every test, so no view or activity state
        // carries over between tests.
        container = WebPage.openContainer();
        page = WebPage.of(container);
    }

    @Test
    public void getAppInfoAnswersTheVersionAndDevice() throws Exception {
        // appVersion is checked only for being present, while platform under deviceInfo must be
        // exactly Android.
        JSONObject info = page.call("getAppInfo", pageData("{}"));
        assertTrue(info.has("appVersion"));
        assertEquals("Android", info.getJSONObject("deviceInfo").getString("platform"));
    }

    @Test
    public void getNotificationAnswersWhetherNoticesAreOn() throws Exception {
        // Robolectric's notification manager starts with notifications enabled, so the first
        // answer is code 1 with notification true.
        JSONObject on = page.call("getNotification", pageData("{}"));
        assertEquals(1, on.getInt("code"));
        assertTrue(on.getBoolean("notification"));

        NotificationManager manager = (NotificationManager) container.getSystemService(Context.NOTIFICATION_SERVICE);
        // After notifications are disabled, the same call answers code 0 and false, so the handler
        // reads the setting on every call.
        shadowOf(manager).setNotificationsEnabled(false);
        JSONObject off = page.call("getNotification", pageData("{}"));
        assertEquals(0, off.getInt("code"));
        assertTrue(!off.getBoolean("notification"));
    }

    @Test
    public void sendDataToNativeOpensNoticeSettingsOrHandsTheOrderBack() throws Exception {
        // The notification type starts the app's notification settings screen, with this package
        // named in EXTRA_APP_PACKAGE.
        page.send("sendDataToNative", pageData("{\"type\":\"notification\"}"));
        Intent settings = shadowOf(container).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(container.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // The order type finishes the container with RESULT_OK and maps extend into extras:
        // contractAmount 128.5 as a double, orderCode A1 as the business code, and orderCode
        // followed by productName (A1 + Tea = A1Tea) as the trade description.
        page.send("sendDataToNative", pageData("{\"type\":\"order\",\"extend\":{\"contractAmount\":128.5,\"orderCode\":\"A1\",\"productName\":\"Tea\"}}"));
        assertTrue(container.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(container).getResultCode());
        Intent result = shadowOf(container).getResultIntent();
        assertEquals(128.5, result.getDoubleExtra("receivable_contractAmount", 0), 0.001);
        assertEquals("A1", result.getStringExtra("receivable_business_code"));
        assertEquals("A1Tea", result.getStringExtra("receivable_trade_desc"));
    }

    @Test
    public void callPasteboardCopiesTheText() throws Exception {
        // The Chinese text checks that non-ASCII text reaches the clipboard intact; here code 0 is
        // the success answer, unlike getNotification's 1.
        JSONObject answer = page.call("callPasteboard", pageData("{\"pasteboard\":\"订单 A1\"}"));
        assertEquals(0, answer.getInt("code"));
        ClipboardManager clipboard = (ClipboardManager) container.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("订单 A1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void requestPermissionAnswersEachGrant() throws Exception {
        // requestList holds numeric ids; with both storage permissions granted, each id comes back
        // as an object keyed by that id with the value "1", in request order.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        JSONObject answer = page.call("requestPermission", pageData("{\"requestList\":[0,1]}"));
        assertEquals("1", answer.getJSONArray("permission").getJSONObject(0).getString("0"));
        assertEquals("1", answer.getJSONArray("permission").getJSONObject(1).getString("1"));
    }

    @Test
    public void showAlertViewsButtonOpensThePagesLink() throws Exception {
        // content becomes the dialog's message, and url is what the positive button opens.
        page.send("showAlertView", pageData("{\"title\":\"提示\",\"content\":\"合同已更新\",\"buttonTitle\":\"查看\","
                + "\"url\":\"https://m.vendor.example/webapp/vacations/bestone/contract\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertEquals("合同已更新", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the click's work run before the started activity is read.
        ShadowLooper.idleMainLooper();
        // The new activity is read from the application's shadow, and its h5_model must carry the
        // button's url.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5Container.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://m.vendor.example/webapp/vacations/bestone/contract",
                ((H5Model) opened.getSerializableExtra("h5_model")).getUrl());
    }

    @Test
    public void locateAnswersTheDevicesPosition() throws Exception {
        // Permissions, an enabled GPS provider and a last known fix are all set before the call,
        // and no fix is simulated afterwards, so the answer must come from the stored position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) container.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // This call passes its payload through plainData, and the reply echoes sequenceId with
        // type geo.
        JSONObject answer = page.call("locate", plainData("{\"sequenceId\":\"s1\",\"timeout\":5}"));
        assertEquals("geo", answer.getString("type"));
        assertEquals("s1", answer.getString("sequenceId"));
        assertEquals(31.2304, answer.getJSONObject("value").getDouble("lat"), 1e-6);
        assertEquals(121.4737, answer.getJSONObject("value").getDouble("lng"), 1e-6);
    }
}
