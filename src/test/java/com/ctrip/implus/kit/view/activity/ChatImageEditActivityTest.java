/*
 * Checks the image editor's finish step on a 1600 by 1000 noise picture. With "original" unticked,
 * the result is a smaller copy in the cache directory, 800 pixels wide. With it ticked, the result
 * is the source path unchanged. The helper finish opens ChatImageEditActivity on the picture, sets
 * the checkbox, taps finish and returns the result intent.
 */
package com.ctrip.implus.kit.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.CheckBox;

import com.ctrip.implus.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import app.media.ImageLoaderInitializer;
import ctrip.foundation.FoundationContextHolder;

/** A chat photo is sent compressed, or as it is when "original" is ticked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatImageEditActivityTest {

    private static Intent finish(Application app, String path, boolean original) throws InterruptedException {
        // The editor reads the picture's path from the "intent_path" extra, and the result intent
        // hands its path back under the same key.
        Intent intent = new Intent(app, ChatImageEditActivity.class).putExtra("intent_path", path);
        ActivityController<ChatImageEditActivity> controller = Robolectric.buildActivity(ChatImageEditActivity.class, intent).setup();
        Activity page = controller.get();
        ((CheckBox) page.findViewById(R.id.cb_original)).setChecked(original);
        page.findViewById(R.id.tv_finish).performClick();
        // Polls up to 200 times with a 20 ms sleep, about four seconds of real time, while the
        // looper is idled so finish work posted back to the main thread runs. Running out of
        // rounds fails nothing here; the result code check below fails instead.
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The activity has to have set RESULT_OK before finishing, or the result intent read next
        // is not the one the test expects.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        return shadowOf(page).getResultIntent();
    }

    @Test
    public void photoIsSentCompressedOrAsItIs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The editor code is not shown reading these holders and the image loader; they are set up
        // before the activity opens.
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        ImageLoaderInitializer.initImageLoader(app);
        // Fills one int per pixel, 1,600,000 in all, in ARGB order.
        int[] noise = new int[1600 * 1000];
        // The fixed seed makes the same noise on every run, so the file sizes compared below stay
        // the same.
        Random random = new Random(7);
        for (int i = 0; i < noise.length; i++) {
            // Any colour from 0 to 0xFFFFFE, with the alpha byte forced to opaque; random pixels
            // keep the PNG from shrinking much.
            noise[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        File photo = new File(app.getFilesDir(), "chat.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(noise, 1600, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent compressed = finish(app, photo.getAbsolutePath(), false);
        String path = compressed.getStringExtra("intent_path");
        // The result type extra is expected to be 2 for the compressed case; 0 is the fallback if
        // the extra is missing.
        assertEquals(2, compressed.getIntExtra("result_data_type", 0));
        assertNotEquals(photo.getAbsolutePath(), path);
        assertTrue(path.startsWith(app.getCacheDir().getAbsolutePath()));
        // 800 is half the 1600-pixel source width.
        assertEquals(800, BitmapFactory.decodeFile(path).getWidth());
        assertTrue(new File(path).length() < photo.length());

        // With "original" ticked, the editor hands back the very path it was given.
        assertEquals(photo.getAbsolutePath(), finish(app, photo.getAbsolutePath(), true).getStringExtra("intent_path"));
    }
}
