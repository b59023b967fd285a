/*
 * Drives a web page's share and IM bridge calls through the container's web view client, then
 * checks the native UI each call brings up and the answer posted back to the page. Each test opens
 * a fresh H5Container and sends a handler name with Base64 page data through WebPage.send. It then
 * acts on the resulting sheet, dialog or started activity and polls for the answer under that
 * call's callback id. The share utility singleton is reset before every test so it picks up that
 * test's application.
 */
package com.ctrip.ctbeston.webview;

import static com.ctrip.ctbeston.webview.WebPage.pageData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.vendor.view.activity.VendorChatActivity;

import app.res.IdRes2;
import ctrip.business.share.CTShareDialog;
import ctrip.business.share.ShareIds;
import ctrip.business.share.system.SMSEntryActivity;

/** A page's share and IM calls through MyWebViewClient. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeShareTest {
    /**
     * The object is left without its closing brace so each test can append its own fields and
     * close it, as in CARD + ",\"shareType\":32}".
     */
    private static final String CARD = "{\"title\":\"云南6日游\",\"text\":\"好线路\",\"linkUrl\":\"https://m.vendor.example/p/1\",\"imageUrl\":\"https://m.vendor.example/p/1.jpg\"";
    private H5Container container;
    private WebPage page;

    @Before
    public void setUp() {
        // Order matters here: WebPage.of looks up the web view inside a container that has already
        // been set up.
        container = WebPage.openContainer();
        page = WebPage.of(container);
        // the share library keeps the first application it saw; each test has a new one
        ctrip.business.share.util.CTShareUtil.getInstance().resetInstance();
    }

    /**
     * Polls up to 200 rounds, idling the main looper 20 ms apart, until the last evaluated JS is a
     * reply to this id. A parse exception counts as no answer yet. Only the last evaluated JS is
     * read, so the answer must be fetched right after the action that triggers it.
     */
    private String answer(final String id) throws Exception {
        WebPage.waitFor(() -> {
            try {
                return page.answer(id) != null;
            } catch (Exception e) {
                return false;
            }
        });
        return page.answer(id);
    }

    /**
     * Takes the newest popup the application has seen and requires it to be showing, so a sheet
     * that was already dismissed cannot pass.
     */
    private static PopupWindow sheet() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void callCustomShareShowsTheSheetAndAnswersTheTappedEntry() throws Exception {
        String id = page.send("callCustomShare", pageData("{\"businessCode\":\"tds_line\",\"dataList\":[" + CARD + ",\"shareViewType\":1}]}"));
        View content = sheet().getContentView();
        // With shareViewType 1, the sheet hides its save-to-disk entry.
        assertEquals(View.GONE, content.findViewById(IdRes2.custom_share_save_to_disk).getVisibility());
        // A tap on an entry both answers the page with that entry's name and dismisses the sheet,
        // as the last assert checks.
        content.findViewById(IdRes2.custom_share_weixin_friend).performClick();
        assertEquals("WeixinFriend", new JSONObject(answer(id)).getString("shareClick"));
        assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void callCustomShareWithAPriceOffersThePriceToEdit() throws Exception {
        // editPrice 1 together with a price puts that price into the sheet's editable field.
        String id = page.send("callCustomShare", pageData("{\"dataList\":[" + CARD + ",\"editPrice\":1,\"price\":\"2999\"}]}"));
        View content = sheet().getContentView();
        assertEquals("2999", ((EditText) content.findViewById(IdRes2.custom_share_price_edit)).getText().toString());
        content.findViewById(IdRes2.custom_share_cancel).performClick();
        assertEquals("Cancel", new JSONObject(answer(id)).getString("shareClick"));
    }

    @Test
    public void callCommonShareOpensThePanelAndAnswersItsCancel() throws Exception {
        String id = page.send("callCommonShare", pageData(CARD + ",\"shareType\":32}"));
        // Lets the dialog fragment's transaction run before the fragment manager is searched.
        ShadowLooper.idleMainLooper();
        CTShareDialog panel = null;
        // Scans the platform fragment manager; if several share dialogs were present, the last one
        // found is used.
        for (android.app.Fragment fragment : container.getFragmentManager().getFragments()) {
            if (fragment instanceof CTShareDialog) {
                panel = (CTShareDialog) fragment;
            }
        }
        assertNotNull(panel);
        panel.getView().findViewById(ShareIds.share_sdk_cancel_btn1).performClick();
        JSONObject answer = new JSONObject(answer(id));
        assertEquals("CTShareResultCancel", answer.getString("shareResult"));
        // Here the click comes back as a number, unlike the entry names that callCustomShare
        // answers with.
        assertEquals(512, answer.getInt("shareClick"));
    }

    @Test
    public void doOneShareSendsBySmsAndAnswersTheResult() throws Exception {
        // This card's text must turn up in the SMS body checked below.
        String id = page.send("doOneShare", pageData("{\"title\":\"云南6日游\",\"text\":\"好线路\",\"linkUrl\":\"https://m.vendor.example/p/1\",\"shareType\":32}"));
        ShadowLooper.idleMainLooper();
        // the share to another app is confirmed first
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        // The intent is assigned through a one-element array because a lambda cannot assign a
        // local. It is polled because it may arrive some time after the confirm click.
        WebPage.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent entry = started[0];
        assertEquals(SMSEntryActivity.class.getName(), entry.getComponent().getClassName());
        // The entry activity is created by hand from the captured intent, because Robolectric
        // records started activities without running them.
        ActivityController<SMSEntryActivity> sms = Robolectric.buildActivity(SMSEntryActivity.class, entry).create();
        ShadowActivity.IntentForResult sent = shadowOf(sms.get()).getNextStartedActivityForResult();
        assertTrue(sent.intent.getStringExtra("sms_body").contains("好线路"));
        // Feeding RESULT_OK back to the entry activity is what leads the bridge to answer the
        // page.
        shadowOf(sms.get()).receiveResult(sent.intent, Activity.RESULT_OK, null);

        JSONObject answer = new JSONObject(answer(id));
        assertEquals("SMS", answer.getString("shareType"));
        // SMS can't tell whether a message went out: "no result", with the SMS app's note
        assertEquals(0, answer.getInt("shareResult"));
        assertTrue(answer.getString("errorCode").startsWith("(-204)"));
    }

    @Test
    public void callImOpensTheMessageTabOrAChat() throws Exception {
        page.send("callIM", pageData("{\"method\":\"chatmessage\"}"));
        // The first intent is read from the container's shadow, while the chat intent below is
        // read from the application's shadow.
        Intent home = shadowOf(container).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra(MainActivity.EXTRA_SELECT_MESSAGE_TAB, false));

        // startB2O passes vendorRefId and orderNo through as string extras on the chat intent.
        page.send("callIM", pageData("{\"method\":\"startB2O\",\"info\":{\"vendorRefId\":\"V88\",\"serviceType\":\"2\",\"orderNo\":\"A1\"}}"));
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VendorChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("V88", chat.getStringExtra("vendorRefId"));
        assertEquals("A1", chat.getStringExtra("orderNo"));
    }
}
