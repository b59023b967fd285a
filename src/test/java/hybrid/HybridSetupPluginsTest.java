/*
 * Checks that a freshly started hybrid container has the Beston_a and Image_a JavaScript
 * interfaces of the expected types on its WebView. It then calls backHome on the Beston plugin as
 * a page would and checks that the container starts MainActivity.
 */
package hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.ctbeston.webview.v2.plugin.H5BestonPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ctrip.android.view.h5v2.view.H5Container;
import ctrip.common.AppInitializer;

/** The hybrid container gets HybridSetup's plugins at start, and a page's call reaches them. */
@RunWith(RobolectricTestRunner.class)
public class HybridSetupPluginsTest {

    @Test
    public void bestonBackHomeOpensTheHomeShell() {
        // SDKs are initialised before the container is built, so its setup runs against them.
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
        H5Container container = Robolectric.buildActivity(H5Container.class, new Intent(RuntimeEnvironment.getApplication(), H5Container.class)
                .putExtra(H5Container.URL_LOAD, "https://m.vendor.example/webapp/vacations/bestone/index?usewebx=1")).setup().get();
        // Looked up by the same name the page uses to reach the plugin.
        Object plugin = shadowOf(container.h5Fragment.mWebView).getJavascriptInterface("Beston_a");
        assertTrue(plugin instanceof H5BestonPlugin);
        // the image plugin a page uploads through
        assertTrue(shadowOf(container.h5Fragment.mWebView).getJavascriptInterface("Image_a") instanceof ctrip.business.plugin.h5.H5BaseImagePluginV2);

        ((H5BestonPlugin) plugin).backHome("{\"callbackTagName\":\"home1\"}");
        // Runs the posted work that starts the home screen; the check reads the container's own
        // record of started activities.
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(container).getNextStartedActivity().getComponent().getClassName());
    }
}
