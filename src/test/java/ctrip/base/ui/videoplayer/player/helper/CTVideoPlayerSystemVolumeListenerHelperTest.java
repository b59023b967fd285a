/*
 * Checks that CTVideoPlayerSystemVolumeListenerHelper reports a volume change to its listener for
 * the media and system streams but not for the ring stream, and stops once unregistered. Each
 * change is a VOLUME_CHANGED_ACTION broadcast carrying the stream type, sent through the
 * application and delivered by idling the main looper.
 */
package ctrip.base.ui.videoplayer.player.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

/** The player hears the system's media and system volume changes until it lets go. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTVideoPlayerSystemVolumeListenerHelperTest {

    /**
     * The action and extra are raw strings because the platform hides those constants from apps.
     */
    private static void volumeChanged(Application app, int stream) {
        Intent intent = new Intent("android.media.VOLUME_CHANGED_ACTION");
        intent.putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", stream);
        app.sendBroadcast(intent);
        // Broadcasts reach receivers through the main looper, so it is idled before the count is
        // read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mediaAndSystemVolumeChangesReachTheListenerUntilUnregistered() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger changes = new AtomicInteger();
        CTVideoPlayerSystemVolumeListenerHelper helper = new CTVideoPlayerSystemVolumeListenerHelper();
        helper.registerSystemVolumeListener(app, changes::incrementAndGet);

        volumeChanged(app, AudioManager.STREAM_MUSIC);
        volumeChanged(app, AudioManager.STREAM_SYSTEM);
        volumeChanged(app, AudioManager.STREAM_RING);
        // Music and system count, ring does not: 2 of the 3 broadcasts.
        assertEquals(2, changes.get());

        // After unregistering, a music change must leave the count at 2.
        helper.unRegisterSystemVolumeListener(app);
        volumeChanged(app, AudioManager.STREAM_MUSIC);
        assertEquals(2, changes.get());
    }
}
