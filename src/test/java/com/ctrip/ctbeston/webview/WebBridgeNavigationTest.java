/*
 * Exercises the page's navigation and chrome handlers: header and home-icon visibility, native
 * screens, opening and closing web containers, going home, signing out and the home shell's tab
 * bar. Each test sends a named call through WebPage, then checks view visibility, login status or
 * the next started activity. Login state comes from LoginTestSupport, and the After step signs out
 * so a user logged in by one test is not still logged in for the next.
 */
package com.ctrip.ctbeston.webview;

import static com.ctrip.ctbeston.webview.WebPage.pageData;
import static com.ctrip.ctbeston.webview.WebPage.plainData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.ctbeston.activity.pay.ReceivableActivity;

import ctrip.android.ctblogin.LoginTestSupport;
import ctrip.android.ctbloginlib.cache.BLoginSessionCache;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.qrcode.QRScanActivity;
import res.IdRes;
import res.R;

/** A page's page and navigation calls through MyWebViewClient. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeNavigationTest {
    private H5Container container;
    private WebPage page;

    @Before
    public void setUp() {
        container = WebPage.openContainer();
        page = WebPage.of(container);
    }

    @After
    public void logOut() {
        LoginTestSupport.logOut();
    }

    @Test
    public void headerAndHomeIconFollowThePage() throws Exception {
        // hideHeader and showHeader switch h5_title between GONE and VISIBLE; GONE means the
        // header also gives up its layout space.
        page.send("hideHeader", pageData("{}"));
        assertEquals(View.GONE, container.findViewById(IdRes.h5_title).getVisibility());
        page.send("showHeader", pageData("{}"));
        assertEquals(View.VISIBLE, container.findViewById(IdRes.h5_title).getVisibility());

        // showBackHome follows its show flag: true makes activity_home visible, and false sets it
        // to GONE.
        page.send("showBackHome", pageData("{\"show\":true}"));
        assertEquals(View.VISIBLE, container.findViewById(IdRes.activity_home).getVisibility());
        page.send("showBackHome", pageData("{\"show\":false}"));
        assertEquals(View.GONE, container.findViewById(IdRes.activity_home).getVisibility());
    }

    @Test
    public void goToNativePageOpensTheNamedScreen() throws Exception {
        // receipt_page maps to ReceivableActivity, and no permission is needed before it starts.
        page.send("goToNativePage", pageData("{\"page\":\"receipt_page\"}"));
        assertEquals(ReceivableActivity.class.getName(),
                shadowOf(container).getNextStartedActivity().getComponent().getClassName());

        // the scanner asks for the camera first
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With CAMERA granted beforehand, qrcode_page starts QRScanActivity without waiting on a
        // permission request.
        page.send("goToNativePage", pageData("{\"page\":\"qrcode_page\"}"));
        assertEquals(QRScanActivity.class.getName(),
                shadowOf(container).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openWebViewOpensAContainerAndCloseWebViewFinishesThisOne() throws Exception {
        // openWebView copies url and hideNavigator into the new container's H5Model under the
        // h5_model extra.
        page.send("openWebView", plainData("{\"url\":\"https://m.vendor.example/webapp/vacations/bestone/my\",\"hideNavigator\":true}"));
        Intent intent = shadowOf(container).getNextStartedActivity();
        assertEquals(H5Container.class.getName(), intent.getComponent().getClassName());
        H5Model model = (H5Model) intent.getSerializableExtra("h5_model");
        assertEquals("https://m.vendor.example/webapp/vacations/bestone/my", model.getUrl());
        assertTrue(model.getHideNavigator());

        // closeWebView finishes the container the call came from.
        page.send("closeWebView", pageData("{}"));
        assertTrue(container.isFinishing());
    }

    @Test
    public void backHomeOpensTheShellAndCallNativeLoginSignsOut() throws Exception {
        // backHome starts MainActivity from the container.
        page.send("backHome", pageData("{}"));
        assertEquals(MainActivity.class.getName(), shadowOf(container).getNextStartedActivity().getComponent().getClassName());

        // A user is logged in first, so the sign-out shows up as the status changing to
        // STATUS_LOGOUT.
        LoginTestSupport.logInAsUser("vendor01");
        page.send("callNativeLogin", pageData("{}"));
        assertEquals(BLoginSessionCache.LoginStatusEnum.STATUS_LOGOUT, CtripBLoginManager.getInstance().getLoginStatus());
        assertTrue(container.isFinishing());
        // Only the part of the started activity's class name that contains Login is checked.
        assertTrue(shadowOf(container).getNextStartedActivity().getComponent().getClassName().contains("Login"));
    }

    @Test
    public void hidetabbarHidesTheHomeShellsTabBar() throws Exception {
        // logInAsUser returns the home shell, whose own web view is wrapped directly in a WebPage
        // instead of going through a container.
        MainActivity home = LoginTestSupport.logInAsUser("vendor01");
        WebPage tab = new WebPage((WebView) home.findViewById(IdRes.web_container));

        // hidetabbar's hide flag sets main_tab_bar to GONE when true and back to VISIBLE when
        // false.
        tab.send("hidetabbar", pageData("{\"hide\":true}"));
        assertEquals(View.GONE, home.findViewById(R.id.main_tab_bar).getVisibility());
        tab.send("hidetabbar", pageData("{\"hide\":false}"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_tab_bar).getVisibility());
    }
}
