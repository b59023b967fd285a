/*
 * Drives the older album picker end to end under Robolectric and checks what the upload sends and
 * what the caller gets back. setUp puts one GIF on disk and registers a MediaStoreFixture row for
 * it. pickAndUpload opens the picker through ImagePicker.openAlbum, then walks the album list, the
 * photo grid and the done button. Each test then waits for onPickSuccess to fill the shared picked
 * reference, or for the retry label to appear. Results are checked through StandIn: the bytes
 * stored under the returned URL's path, and its last "image-upload" record. The cropping test
 * plays the CropImage activity by hand and hands its result back to the picker.
 */
package ctrip.business.pic.picupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.res.IdRes2;

import ctrip.business.pic.album.MediaStoreFixture;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.picupload.cropimage.CropImage;
import ctrip.common.AppInitializer;
import res.ResId;
import standin.StandIn;

/** The older album picker (ImagePicker.openAlbum -> ImagePickerActivity/ImagePickerFragment) uploading the picked photo. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerUploadTest {
    /** A one-pixel GIF: the uploader sends a GIF as it is. */
    private static final byte[] GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            0, 0, 0, 0x21, (byte) 0xF9, 4, 1, 0, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};
    /**
     * The GIF written in setUp; its absolute path is the nativePath the callback must report.
     */
    private File photo;
    /**
     * Filled only by onPickSuccess, so it stays null when an upload fails, which the failure test
     * relies on; JUnit builds a new test object per test, so no value carries over.
     */
    private final AtomicReference<ArrayList<ImagePicker.ImageInfo>> picked = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Started and reset before anything uploads, so stored and last only see this test's
        // traffic.
        StandIn.start();
        StandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.initSdks(app);
        // Album loading reads external images, so both the older and the newer image-read
        // permissions are granted before the picker opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        // Registered under the MediaStore authority so the picker's media queries are answered by
        // the fixture.
        Robolectric.setupContentProvider(MediaStoreFixture.class, MediaStore.AUTHORITY);
        photo = new File(app.getCacheDir(), "DCIM/Camera/sign.gif");
        // The DCIM/Camera folders do not exist under the cache dir yet; the write below would fail
        // without them.
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), GIF);
        // The row points at the GIF's path with an image/gif type under the "Camera" bucket, so
        // the picker lists it in that album.
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), MediaStoreFixture.media(
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "11", "Camera", photo.getAbsolutePath(), "image/gif", 100));
    }

    /**
     * Polls up to 300 rounds, each moving the main looper 50 ms and sleeping 10 ms of real time so
     * background threads can progress: at most about 3 s of sleep and 15 s of looper time. It
     * fails the test if the condition still does not hold.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the upload picker under channel, checks the photo whose name ends so in its album and taps done. */
    private ImagePickerActivity pickAndUpload(String channel, boolean canEdit, String ending) throws Exception {
        // Only a host for openAlbum; Robolectric records the activity it starts instead of
        // launching it.
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ImagePicker(caller).openAlbum(1, 3, 0, canEdit, channel, false, new ImagePickerCallback() {
            @Override
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> imageInfos) {
                picked.set(imageInfos);
            }

            @Override
            public void onPickCancel() {
            }
        });
        // The started intent is taken from the caller's shadow and built by hand, because nothing
        // runs it otherwise.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), intent.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();

        ListView albums = picker.findViewById(ResId.itinerary_album_list);
        // Albums load asynchronously, so the test waits for an adapter with at least one row
        // before clicking.
        idleUntil(() -> albums.getAdapter() != null && albums.getAdapter().getCount() > 0);
        // The first album is opened; every fixture row in these tests uses the "Camera" bucket, so
        // all photos land in it.
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        ShadowLooper.idleMainLooper();
        GridView photos = picker.findViewById(ResId.album_pic_gv);
        idleUntil(() -> photos.getAdapter().getCount() > 0);
        // Clicks each photo whose path ends with the given ending: ".gif" matches only sign.gif
        // and "wide.jpg" only the JPEG, so exactly one photo is checked.
        for (int i = 0; i < photos.getAdapter().getCount(); i++) {
            if (((ImageInfo) photos.getAdapter().getItem(i)).allPath.endsWith(ending)) {
                photos.getAdapter().getView(i, null, photos).performClick();
            }
        }
        // With canEdit false, done starts the upload; with canEdit true, the cropping test shows
        // that a CropImage request follows instead.
        picker.findViewById(ResId.album_pic_done).performClick();
        return picker;
    }

    @Test
    public void thePickedPhotoIsUploadedAndTheCallerGetsItsUrl() throws Exception {
        // canEdit is false, so done goes straight to the upload.
        ImagePickerActivity picker = pickAndUpload("im_business", false, ".gif");
        idleUntil(() -> picked.get() != null);

        ImagePicker.ImageInfo uploaded = picked.get().get(0);
        assertEquals(photo.getAbsolutePath(), uploaded.nativePath);
        assertTrue(uploaded.servicePath, uploaded.servicePath.endsWith(".gif"));
        // The stored bytes must equal the GIF exactly, so the GIF is not re-encoded on its way up.
        assertArrayEquals(GIF, StandIn.stored(new URI(uploaded.servicePath).getPath()));
        // StandIn's last image-upload record begins with the channel name followed by a space.
        assertTrue(StandIn.last("image-upload").startsWith("im_business "));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aFailedUploadKeepsThePickerOpenToTryAgain() throws Exception {
        // The server refuses an upload without a channel.
        ImagePickerActivity picker = pickAndUpload("", false, ".gif");
        TextView done = picker.findViewById(ResId.album_pic_done);
        // The done button's label switching to the retry text is the visible sign that the upload
        // failed.
        idleUntil(() -> "重新上传".contentEquals(done.getText()));

        assertNull(picked.get());
        assertFalse(picker.isFinishing());
    }

    /**
     * NATIVE graphics give real bitmap encoding, so the JPEG and the cropped output have actual
     * pixels to measure.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEditedPhotoIsCroppedSquareBeforeItIsUploaded() throws Exception {
        File wide = new File(photo.getParentFile(), "wide.jpg");
        try (FileOutputStream out = new FileOutputStream(wide)) {
            // A blank 600x400 JPEG: wider than tall, so a square result can only come from
            // cropping.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A second row in the same "Camera" album; the first album now lists both files, and only
        // wide.jpg gets picked.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), MediaStoreFixture.media(
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "11", "Camera", wide.getAbsolutePath(), "image/jpeg", 200));
        ImagePickerActivity picker = pickAndUpload("im_business", true, "wide.jpg");

        // With editing on, done asks CropImage for a result instead of uploading.
        ShadowActivity.IntentForResult cropRequest = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), cropRequest.intent.getComponent().getClassName());
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropRequest.intent).setup().get();
        // Pressing the crop screen's done sets RESULT_OK, which is asserted before its result
        // intent is passed back.
        crop.findViewById(IdRes2.imgDoneBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Robolectric does not route results between activities, so the crop's result intent is
        // delivered to the picker by hand.
        shadowOf(picker).receiveResult(cropRequest.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        idleUntil(() -> picked.get() != null);

        BufferedImage stored = ImageIO.read(new ByteArrayInputStream(StandIn.stored(new URI(picked.get().get(0).servicePath).getPath())));
        // 360 by 360 differs from both source sides (600 and 400), so what was stored is the
        // cropped output, not the file on disk.
        assertEquals(360, stored.getWidth());
        assertEquals(360, stored.getHeight());
    }
}
