/*
 * Runs the in-app album picker end to end on photos registered in MediaStoreFixture. setUp writes
 * three small JPEGs under the cache dir and inserts a row for each. Each test starts
 * PicSelectActivity through AlbumCore from a FragmentActivity and builds it by hand from the
 * recorded Intent. The first test checks grid cells through tapCheck and presses the next widget,
 * then reads the picked images from the AlbumSelectedCallback. The second captures System.err
 * while the picker sets up and looks up an image editor string.
 */
package ctrip.business.pic.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.ctmediatools.R;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageData;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumSelectedCallback;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.business.pic.album.ui.PicSelectActivity;
import ctrip.common.AppInitializer;

/** The album picker started through AlbumCore, on photos a run put into the media store. */
@RunWith(RobolectricTestRunner.class)
public class PicSelectActivityTest {
    private Application app;
    /**
     * Absolute paths in insertion order, so index 2 holds the photo with the newest date_modified.
     */
    private final ArrayList<String> photos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.initSdks(app);
        // Grants both the per-media read permissions and READ_EXTERNAL_STORAGE, so whichever of
        // them the picker checks is granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreFixture.class, MediaStore.AUTHORITY);
        File dir = new File(app.getCacheDir(), "DCIM/Camera");
        dir.mkdirs();
        // Photo i is 40+i by 30 pixels with date_modified 100+i, all in bucket 11. A newest-first
        // list therefore shows p2, p1, p0.
        for (int i = 0; i < 3; i++) {
            File file = new File(dir, "p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos.add(file.getAbsolutePath());
            app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), MediaStoreFixture.media(
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "11", "Camera", file.getAbsolutePath(), "image/jpeg", 100 + i));
        }
    }

    /**
     * Each round moves the looper clock 50 ms forward, so delayed posts run too, then sleeps 10 ms
     * of real time. There are at most 300 rounds.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps a cell's check mark, half a second after the last tap. */
    private static void tapCheck(RecyclerView grid, int position) {
        // Moving the looper clock 600 ms forward clears the half-second window without real
        // sleeping.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Measuring and laying out the grid at 1080x1920 makes it bind its view holders. Without
        // this, findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // The click goes to the check mark view inside the cell, not to the cell itself.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.pic_select_grid_item_check).performClick();
    }

    @Test
    public void checkedPhotosComeBackToTheCallerWithinTheCountLimit() throws Exception {
        Activity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final AtomicReference<ArrayList<ImagePickerImageInfo>> picked = new AtomicReference<>();
        // setMaxCount(2) is the limit that the third check runs into.
        AlbumCore.create(new AlbumConfig().setMaxCount(2)).start(caller, new AlbumSelectedCallback() {
            @Override
            public void videoRecordOrEditSelected(VideoRecordOrEditInfo videoInfo) {
            }

            @Override
            public void imageSelected(ArrayList<ImagePickerImageInfo> imageList) {
                picked.set(imageList);
            }

            @Override
            public void videoSelected(VideoInfo video) {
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
        assertEquals(PicSelectActivity.class.getName(), intent.getComponent().getClassName());
        PicSelectActivity picker = Robolectric.buildActivity(PicSelectActivity.class, intent).setup().get();

        final RecyclerView grid = picker.findViewById(R.id.pic_select_image_recycler);
        // The camera cell, then the photos newest first.
        idleUntil(() -> grid.getAdapter().getItemCount() == 4);

        // Positions 1, 2 and 3 hold p2, p1 and p0, so p0 is the photo that gets refused.
        tapCheck(grid, 1);
        tapCheck(grid, 2);
        tapCheck(grid, 3);
        // The third check is refused: the config allows two.
        assertEquals(2, picker.getAlbumConfig().checkedImages.size());
        // The widget's first child is its label. The expected text ends with the checked count, 2,
        // in parentheses.
        TextView next = (TextView) ((ViewGroup) picker.findViewById(R.id.pic_select_image_next_widget)).getChildAt(0);
        assertEquals("完成(2)", next.getText().toString());

        // The same 600 ms gap separates this press from the last tap.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        picker.findViewById(R.id.pic_select_image_next_widget).performClick();
        idleUntil(() -> picked.get() != null);

        assertEquals(2, picked.get().size());
        // Images come back in the order they were checked: p2, then p1.
        assertEquals(photos.get(2), picked.get().get(0).originImagePath);
        assertEquals(photos.get(1), picked.get().get(1).originImagePath);
        // imagePath only needs to name a non-empty file, and thumbnailPath only needs to be set.
        assertTrue(new File(picked.get().get(0).imagePath).length() > 0);
        assertNotNull(picked.get().get(0).thumbnailPath);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void thePickerStartsWithTheAppsImageEditorConfig() {
        Activity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A null callback is enough here, because nothing gets picked.
        AlbumCore.create(new AlbumConfig()).start(caller, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // System.err is swapped for a buffer during setup so that any stack trace printed for a
        // caught exception can be searched afterwards. The finally block restores it even if setup
        // throws.
        PrintStream err = System.err;
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        System.setErr(new PrintStream(trace, true));
        try {
            Robolectric.buildActivity(PicSelectActivity.class, intent).setup();
        } finally {
            System.setErr(err);
        }
        // The editor's config asked for at start answers without a caught NullPointerException.
        assertFalse(trace.toString(), trace.toString().contains("ImageEditorExternalApi"));
        // The give-up alert text must resolve through the editor's external API to the expected
        // string.
        assertEquals("确定放弃编辑吗？", ImageEditorExternalApiProvider.getSharkStringWithAppid(CTImageEditorLanguageData.getGiveupAlertTextData()));
    }
}
