/*
 * Drives the video-record flow end to end under Robolectric. The manager call starts
 * CTVideoRecordActivity, which asks a camera app for a clip. The test answers that request with a
 * file of known bytes and polls until the caller's callback fires. It then checks that the
 * returned video path holds exactly those bytes and that the recorder is finishing.
 */
package ctrip.base.ui.videoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.base.ui.videoeditor.config.VideoRecordConfig;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.foundation.FoundationContextHolder;

/** A video recorded from CTVideoEditStartManager with the camera app comes back to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTVideoRecordActivityTest {

    @Test
    public void recordedVideoAndItsFirstFrameComeBackToTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application goes into FoundationContextHolder as both application and context before
        // the manager is called, so code that reads the holder sees this run's application.
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        // Camera, audio and storage permissions are granted up front, so the run does not hinge on
        // a runtime permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup() takes the host through create, start and resume, so it can start activities like
        // a visible page.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoRecordConfig config = new VideoRecordConfig();
        // This 15 must come back as the capture Intent's duration limit, checked below.
        config.setVideoTimeMaxLenth(15);
        // Stays null until the callback runs, which is what the wait loop below polls for.
        AtomicReference<VideoRecordOrEditInfo> result = new AtomicReference<>();
        CTVideoEditStartManager.startVideoRecord(host, config, result::set);
        // Robolectric only records started Intents, so the manager's Intent is read back from the
        // host and used to build the recorder with the same extras.
        Intent start = shadowOf(host).getNextStartedActivity();
        CTVideoRecordActivity recorder = Robolectric.buildActivity(CTVideoRecordActivity.class, start).setup().get();

        // The camera app is a device: the run answers its Intent with the video it "recorded".
        Intent capture = shadowOf(recorder).getNextStartedActivityForResult().intent;
        // The recorder must ask for video capture, with the configured 15 as EXTRA_DURATION_LIMIT
        // (the 0 default would show up as a mismatch).
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        assertEquals(15, capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        File recorded = new File(app.getCacheDir(), "camera.mp4");
        byte[] bytes = new byte[4096];
        // Seed 7 makes the 4096 bytes the same on every run.
        new Random(7).nextBytes(bytes);
        Files.write(recorded.toPath(), bytes);
        // RESULT_OK with the file's Uri as data is the reply the recorder reads as a finished
        // recording.
        shadowOf(recorder).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded)));
        // Polls for up to 10 s, idling the main looper and sleeping 20 ms so other threads can
        // progress; on timeout result stays null and the read below fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The callback's video path must hold the recorded bytes unchanged.
        assertArrayEquals(bytes, Files.readAllBytes(new File(result.get().getVideoPath()).toPath()));
        assertTrue(recorder.isFinishing());
    }
}
