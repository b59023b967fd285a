/*
 * Checks DebugEnvActivity's environment switch under the bare Application. The page opens on
 * production. A click on the UAT button changes Env's network type, selects that button, sets the
 * port field to 443 and discards a mobile config stored beforehand, and the HTTP base URL changes.
 * A click back on production restores the first URL.
 */
package ctrip.android.debug.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.debug.R;
import ctrip.android.httpv2.params.DefaultCTHTTPUrlPolicy;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebugEnvActivityTest {

    /**
     * The test runs with the bare Application instead of the app's own, so the foundation context
     * holder is filled here before any activity is built.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
    }

    @Test
    public void switchingTheEnvironmentMovesTheUrlsAndDropsTheOldConfigs() {
        // A config stored under shareConfig before the switch, so the test can see the switch drop
        // it.
        CtripMobileConfigManager.addQRCodeScanMobileConfigModel("shareConfig", "{\"userSystemShareSendFile\":false}");
        DebugEnvActivity activity = Robolectric.buildActivity(DebugEnvActivity.class).setup().get();
        // The production environment is selected when the page opens.
        assertEquals(Env.eNetworkEnvType.PRD, Env.getNetworkEnvType());
        assertTrue(activity.findViewById(R.id.prod).isSelected());
        // The production base URL, taken before switching and compared after each switch.
        String productionUrl = new DefaultCTHTTPUrlPolicy().getBaseUrl(true);

        activity.findViewById(R.id.uat).performClick();

        assertEquals(Env.eNetworkEnvType.UAT, Env.getNetworkEnvType());
        assertTrue(activity.findViewById(R.id.uat).isSelected());
        assertEquals("443", ((EditText) activity.findViewById(R.id.serverPort)).getText().toString());
        assertNull(CtripMobileConfigManager.getMobileConfigModelByCategory("shareConfig"));
        String uatUrl = new DefaultCTHTTPUrlPolicy().getBaseUrl(true);
        assertNotNull(uatUrl);
        assertTrue(!uatUrl.equals(productionUrl));

        activity.findViewById(R.id.prod).performClick();
        assertEquals(productionUrl, new DefaultCTHTTPUrlPolicy().getBaseUrl(true));
    }
}
