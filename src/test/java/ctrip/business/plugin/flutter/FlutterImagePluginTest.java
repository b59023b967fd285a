/*
 * Calls FlutterImagePlugin.invoke with "uploadImages" directly, as a Dart page's call would
 * arrive, and collects whatever the MethodChannel.Result receives. A non-image file is sent with
 * isNeedOriginalImage. The first entry of the answer's "images" must report success, and its
 * remoteUrl path must hold the same bytes in StandIn.
 */
package ctrip.business.plugin.flutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.foundation.FoundationContextHolder;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import standin.StandIn;

/** A Dart page's Images.uploadImages call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlutterImagePluginTest {

    @Test
    public void uploadImagesAnswersWithTheStoredImage() throws Exception {
        StandIn.start();
        StandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Config uses a plain Application, so the foundation context holder is given the app and
        // context by hand before the plugin runs.
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        // Text rather than an image, so any decoding or recompression would fail or change it;
        // equal stored bytes prove it went up as it is.
        byte[] data = "not an image, sent as it is".getBytes("UTF-8");
        File file = new File(app.getFilesDir(), "note.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        // error and notImplemented also store a string, so the wait below ends on any answer and
        // the first assertion prints what came back.
        final AtomicReference<Object> answer = new AtomicReference<>();
        JSONObject params = new JSONObject("{\"images\":[{\"channelName\":\"im_business\",\"imagePath\":\"" + file.getAbsolutePath()
                + "\",\"isAuthorization\":true,\"params\":{\"isNeedOriginalImage\":true}}]}");

        new FlutterImagePlugin().invoke("uploadImages", null, new FlutterEngine(), params, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer.set(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer.set(errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                answer.set("notImplemented");
            }
        });
        // Up to 400 rounds of looper idling and 25 ms sleeps, about 10 s, stopping as soon as a
        // callback answers.
        for (int i = 0; i < 400 && answer.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }

        // A string here means error or notImplemented was called; the message shows which.
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof JSONObject);
        JSONObject image = ((JSONObject) answer.get()).getJSONArray("images").getJSONObject(0);
        assertTrue(image.getBoolean("success"));
        byte[] stored = StandIn.stored(new URI(image.getString("remoteUrl")).getPath());
        assertNotNull(stored);
        assertArrayEquals(data, stored);
    }
}
