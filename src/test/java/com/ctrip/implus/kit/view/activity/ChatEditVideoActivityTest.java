/*
 * Opens ChatEditVideoActivity on a cached video file whose width, height and duration are set
 * through Robolectric's metadata retriever. It checks the size of the video view's layout, then
 * taps finish and checks the result the activity hands back.
 */
package com.ctrip.implus.kit.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import com.ctrip.implus.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

/** A chat video is shown at the screen's width in its own proportions and handed back on finish. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatEditVideoActivityTest {

    @Test
    public void videoIsSizedToItsProportionsAndComesBackOnFinish() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "chat.mp4");
        // The test never reads this content; the bytes only make a real file exist at the path.
        Files.write(video.toPath(), new byte[2048]);
        // Metadata is keyed by the absolute path, so the same path must go into the intent.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1080");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1920");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");

        Intent intent = new Intent(app, ChatEditVideoActivity.class).putExtra("intent_path", video.getAbsolutePath());
        ChatEditVideoActivity activity = Robolectric.buildActivity(ChatEditVideoActivity.class, intent).setup().get();

        View texture = activity.findViewById(R.id.tvs_video);
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The width fills the screen and the height keeps the 1080:1920 ratio. For a screen 720
        // wide, 720 / 0.5625 = 1280.
        assertEquals(screenWidth, texture.getLayoutParams().width);
        assertEquals((int) (screenWidth / (1080f / 1920f)), texture.getLayoutParams().height);

        activity.findViewById(R.id.tv_finish).performClick();
        // Finishing may wait on background work, so the main looper is idled until the activity
        // finishes or ten seconds pass.
        long deadline = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(video.getAbsolutePath(), result.getStringExtra("intent_path"));
        // 0 is only the fallback when the extra is missing, so getting 1 shows the activity set
        // it.
        assertEquals(1, result.getIntExtra("result_data_type", 0));
    }
}
