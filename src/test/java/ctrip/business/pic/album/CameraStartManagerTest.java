/*
 * Exercises CameraStartManager's system-camera flow under Robolectric, using a set-up
 * FragmentActivity as the calling screen. Robolectric only records started activities, so each
 * test builds the SystemCameraHoldActivity from the recorded Intent by hand and answers its
 * ACTION_IMAGE_CAPTURE request with a hand-made result. Outcomes reach the test through
 * CameraFilterCallback overrides stored in atomic holders, and idleUntil spins the main looper
 * until they arrive. setUp must run first, because the context holder, the CAMERA grant and the
 * MediaStoreFixture provider are shared state the flow reads. The last test goes through
 * CameraFilterActivity instead and recreates both screens partway through.
 */
package ctrip.business.pic.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.business.pic.album.camera.SystemCameraHoldActivity;
import ctrip.business.pic.album.core.AlbumFilterConfig;
import ctrip.business.pic.album.core.CameraFilterCallback;
import ctrip.business.pic.album.model.TakePhotoResultInfo;
import ctrip.business.pic.album.ui.CameraFilterActivity;
import ctrip.foundation.FoundationContextHolder;

/** The system camera started through CameraStartManager; the run answers the camera's Intent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraStartManagerTest {
    /**
     * Kept so tests can write through this application's content resolver.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same application is set as both the holder's application and its context, so code
        // asking for either one gets this test's instance.
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        // The CAMERA grant lives on the shadow application, so permission checks made by the flow
        // see it as granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Media store calls made by the flow go to MediaStoreFixture's in-memory table.
        Robolectric.setupContentProvider(MediaStoreFixture.class, MediaStore.AUTHORITY);
    }

    /**
     * Each round runs the queued main-looper work and then sleeps 10 ms, for at most 300 rounds,
     * and stops as soon as done holds. The sleep gives work on other threads time to post back. If
     * done never holds, the final assert fails the test.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the camera from a screen and returns the holder screen with the camera Intent it sent. */
    private ShadowActivity startCamera(CameraFilterCallback callback) throws InterruptedException {
        // A start within half a second of the last one counts as a double tap.
        Thread.sleep(600);
        Activity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlbumFilterConfig config = new AlbumFilterConfig();
        // setSystemCamera(true) makes the start open SystemCameraHoldActivity, as the assertion
        // below checks. Without it, the third test shows that CameraFilterActivity opens instead.
        config.setSystemCamera(true);
        CameraStartManager.start(caller, config, callback);
        Intent hold = shadowOf(caller).getNextStartedActivity();
        assertEquals(SystemCameraHoldActivity.class.getName(), hold.getComponent().getClassName());
        SystemCameraHoldActivity holder = Robolectric.buildActivity(SystemCameraHoldActivity.class, hold).setup().get();
        // Idling lets any work the holder posted during setup run before a test looks for its
        // camera request.
        ShadowLooper.idleMainLooper();
        return shadowOf(holder);
    }

    @Test
    public void theShotPhotoComesBackToTheCaller() throws Exception {
        final AtomicReference<TakePhotoResultInfo> result = new AtomicReference<>();
        ShadowActivity holder = startCamera(new CameraFilterCallback() {
            @Override
            public void onResult(TakePhotoResultInfo info) {
                result.set(info);
            }
        });
        // The holder starts the camera for a result, so the request sits in the for-result queue,
        // not in the plain started-activity queue.
        ShadowActivity.IntentForResult camera = holder.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // The camera writes its photo where the Intent asked.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 64x48 JPEG at quality 90 gives bytes that can be compared byte for byte at the
        // end.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Writing to the EXTRA_OUTPUT Uri through the content resolver plays the camera's part.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(jpeg.toByteArray());
        }
        // RESULT_OK with null data is a capture that wrote its output and returned no Intent, so
        // the flow has to find the photo at the Uri it named.
        holder.receiveResult(camera.intent, Activity.RESULT_OK, null);
        // onResult is not called synchronously here, so the test waits for it instead of asserting
        // at once.
        idleUntil(() -> result.get() != null);

        // The original path must hold exactly the bytes the camera wrote. The camera image path
        // only needs to name a non-empty file.
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(new File(result.get().getOriginalImagePath()).toPath()));
        assertTrue(new File(result.get().getCameraImagePath()).length() > 0);
        assertNotNull(result.get().getOriginalFileName());
    }

    @Test
    public void aCancelledCameraCancelsTheCaller() throws Exception {
        final AtomicBoolean cancelled = new AtomicBoolean();
        ShadowActivity holder = startCamera(new CameraFilterCallback() {
            @Override
            public void onCancel() {
                cancelled.set(true);
            }
        });
        ShadowActivity.IntentForResult camera = holder.getNextStartedActivityForResult();
        // A cancel needs no file. A single idle is enough here, so onCancel has to arrive through
        // main-looper work alone.
        holder.receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled.get());
    }

    @Test
    public void theAlbumCameraRecreatedWhileTheCameraIsOpenStillAnswers() throws Exception {
        // Waits past the half-second double-tap window, because the start below could otherwise
        // come too soon after the previous test's start.
        Thread.sleep(600);
        final AtomicBoolean answered = new AtomicBoolean();
        Activity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // No setSystemCamera here, so the start opens CameraFilterActivity, and the holder is then
        // read from that screen's started Intent.
        CameraStartManager.start(caller, new AlbumFilterConfig(), new CameraFilterCallback() {
            @Override
            public void onResult(TakePhotoResultInfo info) {
                answered.set(true);
            }
        });
        ActivityController<CameraFilterActivity> screen = Robolectric.buildActivity(CameraFilterActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        ActivityController<SystemCameraHoldActivity> holder = Robolectric.buildActivity(SystemCameraHoldActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();

        // A configuration change recreates both screens while the camera is open.
        screen.recreate();
        // The holder is recreated after the screen, so the answer has to reach the new
        // CameraFilterActivity instance, which screen.get() returns below.
        holder.recreate();
        ShadowLooper.idleMainLooper();

        // No camera result is delivered in this test. The assertions require that the recreation
        // alone leads to onResult, and that the recreated screen finishes with RESULT_OK.
        assertTrue(answered.get());
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
    }
}
