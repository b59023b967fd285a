/*
 * Checks the path where AlbumType.SYSTEM hands picking to the platform's ACTION_PICK screen
 * through SystemImagePickerHoldActivity. setUp stores an AlbumOrder config with isOpenSystemAlbum
 * true in StandIn's NetServices, then fetches the mobile configs and waits until the fetch
 * succeeds, so the switch is loaded before any start. The test plays the platform picker by
 * answering the holder's request with a file Uri. It expects one image back whose original file
 * holds the same bytes.
 */
package ctrip.business.pic.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumSelectedCallback;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.business.pic.album.systemalbum.SystemImagePickerHoldActivity;
import ctrip.common.AppInitializer;
import standin.StandIn;
import standin.services.NetServices;

/** A one-photo pick through the system's picker, which the remote config ("AlbumOrder") switches on. */
@RunWith(RobolectricTestRunner.class)
public class SystemAlbumPickTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // start followed by reset gives a running StandIn with empty state, so configs put by
        // another test cannot carry over.
        StandIn.reset();
        // This JSON is what the fetch below receives under the key AlbumOrder.
        StandIn.service(NetServices.class).configs.put("AlbumOrder", "{\"isOpenSystemAlbum\":true}");
        app = RuntimeEnvironment.getApplication();
        AppInitializer.initSdks(app);
        final AtomicBoolean ready = new AtomicBoolean();
        // ready is set only when the callback reports success, so a failed fetch ends in
        // idleUntil's assertion.
        CtripMobileConfigManager.sendGetMobileConfigs(new CtripMobileConfigManager.CtripMobileConfigCallBack() {
            @Override
            public void mobileConfigCallback(boolean success) {
                ready.set(success);
            }
        });
        idleUntil(ready::get);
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

    @Test
    public void thePickedPhotoComesBackWithItsBytes() throws Exception {
        File photo = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 50x40 JPEG in the cache dir is the photo the platform picker hands back.
            Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final AtomicReference<ArrayList<ImagePickerImageInfo>> picked = new AtomicReference<>();
        // With the config switch on, AlbumType.SYSTEM makes the start open the hold activity, as
        // the assertion below checks.
        AlbumCore.create(new AlbumConfig().setAlbumType(AlbumConfig.AlbumType.SYSTEM)).start(caller, new AlbumSelectedCallback() {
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
        Intent hold = shadowOf(caller).getNextStartedActivity();
        assertEquals(SystemImagePickerHoldActivity.class.getName(), hold.getComponent().getClassName());
        SystemImagePickerHoldActivity holder = Robolectric.buildActivity(SystemImagePickerHoldActivity.class, hold).setup().get();
        // Idling lets the holder's setup work run before the test reads its pick request.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(holder).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result carries a file Uri as its data, as a picker returns it.
        shadowOf(holder).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idleUntil(() -> picked.get() != null);

        assertEquals(1, picked.get().size());
        // Bytes are compared, not paths, so the flow may store the photo under a path of its own.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(picked.get().get(0).originImagePath).toPath()));
        assertTrue(new File(picked.get().get(0).imagePath).length() > 0);
    }
}
