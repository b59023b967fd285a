/*
 * Checks how CTRouter.openUri routes links once the SDKs and the router are set up. Web URLs
 * carrying usewebx start H5Container with extras for the load URL, the title and the navigation
 * bar, and CRN paths start CRNBaseActivity with the path as the component name. A mobile-config
 * switch plus a URL mapping reroutes an old web URL to its CRN page. Each case reads the started
 * intent from the shadow of a plain Activity.
 */
package h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.util.URLMappingUtil;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.common.AppInitializer;
import ctrip.foundation.crouter.CTRouter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HybridRouterTest {
    private Activity page;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.initSdks(app);
        CtripRouterSetup.initRouter();
        // A plain Activity has no container behaviour of its own, so any intent it starts comes
        // from the router.
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void usewebxUrlOpensTheHybridContainerWhichLoadsIt() {
        String url = "https://m.vendor.example/webapp/vacations/bestone/index?usewebx=1";
        assertTrue(CTRouter.openUri(page, url, "首页"));

        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(H5Container.class.getName(), intent.getComponent().getClassName());
        String loadUrl = intent.getStringExtra(H5Container.URL_LOAD);
        // Without a useViewTitle parameter the router appends useViewTitle=1, and the navigation
        // bar stays shown.
        assertEquals(url + "&useViewTitle=1", loadUrl);
        assertEquals("首页", intent.getStringExtra(H5Container.URL_TITLE));
        assertFalse(intent.getBooleanExtra(H5Container.HIDE_NAVBAR_FLAG, true));

        H5Container container = Robolectric.buildActivity(H5Container.class, intent).setup().get();
        assertEquals(loadUrl, container.getLoadURL());
        // The container's WebView loads that same URL, checked through its shadow.
        assertEquals(loadUrl, shadowOf(container.h5Fragment.mWebView).getLastLoadedUrl());
    }

    @Test
    public void untitledUsewebxUrlHidesTheNavigationBar() {
        CTRouter.openUri(page, "https://m.vendor.example/webapp/a?usewebx=1&useViewTitle=0", null);
        Intent intent = shadowOf(page).getNextStartedActivity();
        // An explicit useViewTitle=0 is left unchanged and hides the navigation bar.
        assertEquals("https://m.vendor.example/webapp/a?usewebx=1&useViewTitle=0", intent.getStringExtra(H5Container.URL_LOAD));
        assertTrue(intent.getBooleanExtra(H5Container.HIDE_NAVBAR_FLAG, false));
    }

    @Test
    public void crnUrlOpensTheCrnContainer() {
        String url = "/rn_vendor/_crn_config?CRNModuleName=Vendor&CRNType=1&initialPage=Home";
        // CRN paths pass through unchanged as the component name.
        assertTrue(CTRouter.openUri(page, url, null));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(CRNBaseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra(CRNBaseActivity.INTENT_COMPONENT_NAME));
    }

    @Test
    public void containerSwitchOpensMappedCrnPagesAndClosesTheCallerWhenAsked() {
        // With disableGoToContainer set to false, the mapped web URL opens its CRN page instead of
        // a web container.
        CtripMobileConfigManager.addQRCodeScanMobileConfigModel("CTRouterConfig", "{\"disableGoToContainer\":false}");
        String crnUrl = "/rn_vendor/_crn_config?CRNModuleName=Vendor&CRNType=1";
        URLMappingUtil.putMapping("https://m.vendor.example/webapp/old", crnUrl);

        assertTrue(CTRouter.openUri(page, "https://m.vendor.example/webapp/old", "旧页", "", false, true, ""));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(CRNBaseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(crnUrl, intent.getStringExtra(CRNBaseActivity.INTENT_COMPONENT_NAME));

        String url = "https://m.vendor.example/webapp/cchat/location?closecurrentpage=YES";
        CTRouter.openUri(page, url, "", "", true, false, "");
        intent = shadowOf(page).getNextStartedActivity();
        assertEquals(H5Container.class.getName(), intent.getComponent().getClassName());
        // This web URL gets navBarStyle=white appended, and with closecurrentpage=YES the calling
        // page ends up finishing.
        assertEquals(url + "&navBarStyle=white", intent.getStringExtra(H5Container.URL_LOAD));
        assertTrue(page.isFinishing());
    }
}
