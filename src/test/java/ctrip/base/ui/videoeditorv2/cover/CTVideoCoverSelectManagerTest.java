/*
 * Tests the standalone cover picker: CTVideoCoverSelectManager starts CTVideoCoverSelectActivity
 * from a host page, and confirming on that page hands a CTVideoCoverSelectResult to the caller's
 * callback. openCoverPage prepares a 10 s video through ShadowMediaMetadataRetriever, opens the
 * page through the manager and keeps its controller, so the tests can drive the page's lifecycle.
 * One test checks that the saved cover keeps the configured width-to-height ratio. The other
 * checks that the manager holds the callback while the page is open and drops it once the page is
 * destroyed.
 */
package ctrip.base.ui.videoeditorv2.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.commoncomponent.R;
import ctrip.foundation.FoundationContextHolder;

/** The cover page opened from CTVideoCoverSelectManager hands the frame picked on the strip back as the cover. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CTVideoCoverSelectManagerTest {

    /**
     * Waits up to 30 s for done, advancing looper time 20 ms and sleeping 20 ms per pass; it
     * returns quietly on timeout, so the next assertion reports the failure.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Filled by the callback; null until the page confirms.
     */
    private final AtomicReference<CTVideoCoverSelectResult> result = new AtomicReference<>();
    /**
     * Kept so the lifecycle test can finish and destroy the same page.
     */
    private ActivityController<CTVideoCoverSelectActivity> pageController;

    private CTVideoCoverSelectActivity openCoverPage(float clipRatio) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        // A 10 s video the run recorded, a frame a second.
        File video = new File(app.getFilesDir(), "trip.mp4");
        // The file's contents are never read back; it only has to exist at the path the metadata
        // is keyed on.
        Files.write(video.toPath(), new byte[20000]);
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        // Eleven blank frames at 0 to 10 s inclusive, keyed in microseconds, one for each strip
        // position.
        for (int second = 0; second <= 10; second++) {
            ShadowMediaMetadataRetriever.addFrame(path, second * 1000000L, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        CTVideoCoverSelectConfig config = new CTVideoCoverSelectConfig();
        config.setAssetPath(path);
        // Width over height for the cover: 3 / 4 in the crop test, 0 in the lifecycle test.
        config.setClipRatio(clipRatio);
        CTVideoCoverSelectManager.openVideoCoverSelect(host, config, result::set);
        // Idling lets the manager's posted work run before the started Intent is read back.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // setup() creates, starts and resumes the page; the controller is kept for later lifecycle
        // steps.
        pageController = Robolectric.buildActivity(CTVideoCoverSelectActivity.class, intent).setup();
        return pageController.get();
    }

    @Test
    public void coverIsCroppedToTheConfiguredRatio() throws Exception {
        CTVideoCoverSelectActivity page = openCoverPage(3f / 4f);
        // Confirming before the ratio crop view is shown would skip the crop, so this waits for it
        // to be visible.
        idleUntil(() -> page.findViewById(R.id.cover_select_clip_ratio_root).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.bottom_confirm_confirm_btn).performClick();
        // The callback may fire after work off the main thread, hence the polling wait.
        idleUntil(() -> result.get() != null);

        Bitmap cover = BitmapFactory.decodeFile(result.get().getCover().getCoverPath());
        // 3 / 4 = 0.75; the 0.02 delta allows pixel rounding when the frame is cropped.
        assertEquals(0.75, cover.getWidth() / (double) cover.getHeight(), 0.02);
    }

    @Test
    public void theCallerIsLetGoOnceThePageCloses() throws Exception {
        // The callback id is read from the page's own Intent extra under the manager's key.
        String id = openCoverPage(0).getIntent().getStringExtra(CTVideoCoverSelectManager.COVER_SELECT_CALLBACK_ID_KEY);
        // Open, the page reaches its caller; closed, it lets the caller go.
        assertNotNull(CTVideoCoverSelectManager.getCallbackByCallbackId(id));
        // Calls finish() before destroy so the page is closing for good, which is when the manager
        // must drop the callback.
        pageController.get().finish();
        pageController.pause().stop().destroy();
        assertNull(CTVideoCoverSelectManager.getCallbackByCallbackId(id));
    }
}
