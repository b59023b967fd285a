/*
 * Checks the picker's video mode against a minimum length, using two mp4 rows registered in
 * MediaStoreFixture: long.mp4 at 8000 ms and the newer short.mp4 at 3000 ms. The test starts
 * PicSelectActivity in VIDEO view mode and waits for the video grid to fill. It taps the short
 * video and expects the minimum-length toast with no callback. It then taps the long video and
 * expects videoSelected with that video's path and duration, and the picker finishing.
 */
package ctrip.business.pic.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.ctmediatools.R;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumSelectedCallback;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.business.pic.album.ui.PicSelectActivity;
import ctrip.common.AppInitializer;

/** The picker's video list: a video shorter than the five-second minimum is refused, a longer one comes back. */
@RunWith(RobolectricTestRunner.class)
public class VideoPickTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.initSdks(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreFixture.class, MediaStore.AUTHORITY);
        video("long.mp4", 8000, 100);
        video("short.mp4", 3000, 200);
    }

    /**
     * Each file holds 2048 zero bytes. media leaves out duration, so it is put on the row
     * afterwards, in milliseconds.
     */
    private void video(String name, long duration, long modified) throws Exception {
        File file = new File(app.getCacheDir(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        // Both rows share bucket 11. modified values of 100 and 200 make short.mp4 the newer one.
        ContentValues values = MediaStoreFixture.media(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "11", "Camera",
                file.getAbsolutePath(), "video/mp4", modified);
        values.put("duration", duration);
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    }

    /**
     * Each round moves the looper clock 50 ms forward and sleeps 10 ms of real time, for at most
     * 300 rounds, until done holds.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The looper clock moves 600 ms forward before the click, and the whole cell is clicked. The
     * final idle runs what the click posted, such as the toast the first tap expects.
     */
    private static void tap(RecyclerView grid, int position) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Layout at 1080x1920 makes the grid bind its view holders, so the position lookup finds a
        // cell.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onlyAVideoOfTheMinimumLengthComesBack() throws Exception {
        Activity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final AtomicReference<VideoInfo> picked = new AtomicReference<>();
        // ViewMode.VIDEO makes the picker show its video list, read from pic_select_video_recycler
        // below.
        AlbumCore.create(new AlbumConfig().showViewMode(AlbumConfig.ViewMode.VIDEO)).start(caller, new AlbumSelectedCallback() {
            @Override
            public void videoRecordOrEditSelected(VideoRecordOrEditInfo videoInfo) {
            }

            @Override
            public void imageSelected(ArrayList<ImagePickerImageInfo> imageList) {
            }

            @Override
            public void videoSelected(VideoInfo video) {
                picked.set(video);
            }

            @Override
            public void imageFilterSelected(ImagePickerImageInfo originImage, ImagePickerImageInfo filterImage) {
            }

            @Override
            public void videoSelectedCancel() {
            }

            @Override
            public void videoSelectedRecord() {
            }

            @Override
            public void imageSelectedCancel() {
            }
        });
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PicSelectActivity picker = Robolectric.buildActivity(PicSelectActivity.class, intent).setup().get();
        final RecyclerView grid = picker.findViewById(R.id.pic_select_video_recycler);
        // The record cell, then the videos newest first.
        idleUntil(() -> grid.getAdapter().getItemCount() == 3);

        // Position 1 is short.mp4 at 3000 ms, which is under the five-second minimum, so no
        // callback may arrive.
        tap(grid, 1);
        assertNull(picked.get());
        // The latest toast has to carry the picker's minimum-length message.
        assertEquals("视频不能少于5秒哦", ShadowToast.getTextOfLatestToast());

        // Position 2 is long.mp4 at 8000 ms. The wait covers a callback that needs more looper
        // work before it arrives.
        tap(grid, 2);
        idleUntil(() -> picked.get() != null);
        assertTrue(picked.get().getVideoPath().endsWith("long.mp4"));
        // The duration comes back as stored in the row.
        assertEquals(8000, picked.get().getDuration());
        assertTrue(picker.isFinishing());
    }
}
