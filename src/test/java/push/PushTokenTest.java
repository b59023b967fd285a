/*
 * Robolectric test that initialises PushSDK in the FAT environment with app id 5138 and client id
 * C1, while user vendor01 is logged in. It checks the token StorageUtil stores and then the
 * binding HomeServices holds for that token. The binding arrives asynchronously, so the test polls
 * it while idling the main looper.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ctrip.android.ctblogin.LoginTestSupport;
import ctrip.android.pushsdk.PushSDK;
import ctrip.android.pushsdk.PushSDKConfig;
import ctrip.android.pushsdkv2.utils.StorageUtil;
import standin.StandIn;
import standin.services.HomeServices;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
        // Logging in before init gives the token hand-off below a user to bind to.
        LoginTestSupport.logInAsUser("vendor01");
    }

    @Test
    public void aNewTokenReachesThePushReceiverAndIsBoundOnTheServer() {
        PushSDK.getInstance().init(PushSDKConfig.builder().setAppId("5138").setClientId("C1").setContext(app)
                .setPushEnv(PushSDKConfig.PushEnv.FAT).build());
        PushSDK.getInstance().startPush();
        ShadowLooper.idleMainLooper();
        String token = StorageUtil.getPushToken(app);
        assertEquals("CT_FAT_5138_C1", token);

        // the receiver hands the new token on (beston/registerPushToken) for the logged-in user
        for (int i = 0; i < 200 && StandIn.service(HomeServices.class).binding(token) == null; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // This read comes after at most 200 rounds of idling plus a 25 ms sleep, about 5 s. The
        // uid B10001 is expected for the user logged in as vendor01 in setUp.
        HomeServices.Binding binding = StandIn.service(HomeServices.class).binding(token);
        assertEquals("B10001", binding.uid);
        assertEquals("TDS", binding.appType);
        assertTrue(binding.active);
    }
}
