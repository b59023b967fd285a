/*
 * Robolectric tests that write a 30000-byte file as a 10 s video and register its duration, size
 * and one frame per second with ShadowMediaMetadataRetriever. Each test starts the editor through
 * CTVideoEditStartManager and builds CTVideoEditorActivity from the intent that call started. The
 * tests move the start and end seek bars, tap cover and done, and wait on an AtomicReference for
 * the callback's result. They check the clipped bytes and the cover, that the range stays within
 * the 2 s minimum and 5 s maximum, and that a cover-only edit returns the original path.
 */
package ctrip.base.ui.videoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditor.config.VideoEditConfig;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.foundation.FoundationContextHolder;

/** A video edited from CTVideoEditStartManager comes back clipped to the chosen range, with its cover. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTVideoEditStartManagerTest {
    private Activity host;
    private File video;
    /**
     * The file's exact bytes are kept so the clipped output can be compared with a slice of them.
     */
    private byte[] bytes;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        // A 10 s video the run recorded: its bytes, what the retriever says of it, a frame a second.
        video = new File(app.getFilesDir(), "trip.mp4");
        bytes = new byte[30000];
        // A fixed seed makes the bytes the same on every run.
        new Random(5).nextBytes(bytes);
        Files.write(video.toPath(), bytes);
        String path = video.getAbsolutePath();
        // The duration is registered in milliseconds: 10000 is 10 s.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        // Frame times are in microseconds, so frames are registered at 0 s through 10 s, 11 in
        // all.
        for (int second = 0; second <= 10; second++) {
            ShadowMediaMetadataRetriever.addFrame(path, second * 1000000L, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        }
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sets a 2 s shortest and 5 s longest length; on the millisecond seek bars these appear as
     * gaps of 2000 and 5000.
     */
    private CTVideoEditorActivity startEdit(VideoEditConfig.EditType type, AtomicReference<VideoRecordOrEditInfo> result) {
        VideoEditConfig config = new VideoEditConfig();
        config.setEditType(type);
        config.setEditTimeMinLenth(2);
        config.setEditTimeMaxLenth(5);
        config.setVideoPath(video.getAbsolutePath());
        CTVideoEditStartManager.startVideoEdit(host, config, result::set);
        // startVideoEdit is expected to start an activity; its recorded intent, including the
        // request id, is used to build the editor.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(CTVideoEditorActivity.class, intent).setup().get();
    }

    /**
     * Unlike the other waits, this returns without failing after 10 s; a null result then makes
     * the caller's next access fail.
     */
    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void clippedRangeAndChosenCoverComeBackToTheCaller() throws Exception {
        AtomicReference<VideoRecordOrEditInfo> result = new AtomicReference<>();
        CTVideoEditorActivity editor = startEdit(VideoEditConfig.EditType.EDIT, result);
        ((SeekBar) editor.findViewById(R.id.video_edit_start_bar)).setProgress(2000);
        ((SeekBar) editor.findViewById(R.id.video_edit_end_bar)).setProgress(6000);
        // The cover button is tapped before done, so a cover is chosen when the result is built.
        editor.findViewById(R.id.video_edit_cover_btn).performClick();
        editor.findViewById(R.id.video_edit_done_btn).performClick();
        waitFor(result);

        // The video SDK stand-in writes the input's bytes for 2 s..6 s of the 10 s.
        VideoRecordOrEditInfo info = result.get();
        // 30000 bytes over 10000 ms is 3 bytes per ms, so the range from 2000 to 6000 ms maps to
        // bytes 6000 to 18000.
        assertArrayEquals(Arrays.copyOfRange(bytes, 6000, 18000), Files.readAllBytes(new File(info.getVideoPath()).toPath()));
        assertTrue(new File(info.getVideoCoverPath()).length() > 0);
        assertTrue(editor.isFinishing());
        // After delivery, the callback is expected to be gone from the manager under the intent's
        // request id.
        assertNull(CTVideoEditStartManager.getVideoEditCallBackById(editor.getIntent().getStringExtra(CTVideoEditStartManager.REQUEST_ID_KEY)));
    }

    @Test
    public void rangeKeepsWithinTheShortestAndLongestLength() {
        CTVideoEditorActivity editor = startEdit(VideoEditConfig.EditType.EDIT, new AtomicReference<>());
        SeekBar start = editor.findViewById(R.id.video_edit_start_bar);
        SeekBar end = editor.findViewById(R.id.video_edit_end_bar);
        // An initial end of 5000 ms matches the 5 s longest length.
        assertEquals(5000, end.getProgress());
        end.setProgress(9000);
        // Moving the end to 9000 pulls the start to 4000, keeping the range at the 5000 ms
        // maximum.
        assertEquals(4000, start.getProgress());
        start.setProgress(9500);
        // A start of 9500 would leave 500 ms before the 10000 end, under the 2000 minimum, so the
        // start is held at 8000 and the end pushed to 10000.
        assertEquals(8000, start.getProgress());
        assertEquals(10000, end.getProgress());
    }

    @Test
    public void coverOnlyEditKeepsTheVideo() throws Exception {
        AtomicReference<VideoRecordOrEditInfo> result = new AtomicReference<>();
        CTVideoEditorActivity editor = startEdit(VideoEditConfig.EditType.COVER, result);
        editor.findViewById(R.id.video_edit_done_btn).performClick();
        waitFor(result);
        // In COVER mode no clip is made and the input path comes back unchanged, with a new cover
        // file.
        assertEquals(video.getAbsolutePath(), result.get().getVideoPath());
        assertTrue(new File(result.get().getVideoCoverPath()).length() > 0);
    }
}
