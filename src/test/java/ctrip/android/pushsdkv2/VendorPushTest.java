/*
 * Checks, under Robolectric, how the push registration pieces store and announce a device token.
 * The manager starts a registration service that carries app credentials. The receivers turn a
 * register status, or a device-token extra, into a prefixed token kept by StorageUtil. New-token
 * announcements are counted from the broadcasts the shadow application recorded. Within one test
 * the same application instance collects every broadcast, so counts add up across steps.
 */
package ctrip.android.pushsdkv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.pushsdkv2.manager.FlyMePushManager;
import ctrip.android.pushsdkv2.receiver.FlyMePushReceiver;
import ctrip.android.pushsdkv2.receiver.HWPushRecevier;
import ctrip.android.pushsdkv2.utils.StorageUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VendorPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts only broadcasts whose action is the flyme new-token action and ignores all others, so
     * a fresh test starts at zero.
     */
    private int newTokenBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("ctrip.android.view.pushv2.flyme.newtoken".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Puts a RegisterStatus, built from the code, an empty message and the push id, in the
     * "status" extra, which is where the receiver reads it.
     */
    private static Intent registerStatus(String code, String pushId) {
        return new Intent().putExtra("status", new RegisterStatus(code, "", pushId));
    }

    @Test
    public void meizuRegistrationStoresTheTokenAndAnnouncesOnlyTheFirst() {
        FlyMePushManager manager = new FlyMePushManager(app);
        manager.registerPush(app);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("ctrip.android.view.pushv2.meizu.register", service.getAction());
        assertEquals("117235", service.getStringExtra("appId"));
        assertEquals("5f1c2a9e7d3b", service.getStringExtra("appKey"));

        // A "200" status stores the id with the MZ_ prefix, while the manager hands it back bare.
        new FlyMePushReceiver().onReceive(app, registerStatus("200", "abc"));
        assertEquals("MZ_abc", StorageUtil.getPushToken(app));
        assertEquals("abc", manager.getPushToken(app));
        assertEquals(1, newTokenBroadcasts());

        // A second success overwrites the stored token but leaves the broadcast count at one, so
        // only the first token is announced.
        new FlyMePushReceiver().onReceive(app, registerStatus("200", "def"));
        assertEquals("MZ_def", StorageUtil.getPushToken(app));
        assertEquals(1, newTokenBroadcasts());
    }

    @Test
    public void meizuFailedRegistrationKeepsNoToken() {
        // A non-200 code stores nothing, and the stored token then reads back as an empty string
        // rather than null.
        new FlyMePushReceiver().onReceive(app, registerStatus("110002", "abc"));
        assertEquals("", StorageUtil.getPushToken(app));
        assertEquals(0, newTokenBroadcasts());
    }

    @Test
    public void huaweiTokenIsStoredWithItsPrefixAndNullIsSkipped() {
        new HWPushRecevier().onReceive(app, new Intent().putExtra("device_token", "t1"));
        assertEquals("HW_t1", StorageUtil.getPushToken(app));
        // A null device_token is ignored, and the earlier HW_t1 stays stored.
        new HWPushRecevier().onReceive(app, new Intent().putExtra("device_token", (String) null));
        assertEquals("HW_t1", StorageUtil.getPushToken(app));
        // An empty payload with a null third argument makes onPushMsg return false.
        assertTrue(!new HWPushRecevier().onPushMsg(app, new byte[0], null));
    }
}
