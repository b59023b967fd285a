/*
 * Opens an H5Container on a page URL after AppInitializer.initSdks, takes the "Image_a" JavaScript
 * interface from the WebView's shadow, and calls uploadImages and uploadVideos with the JSON a
 * page would send. Answers are read back from the last JavaScript the WebView evaluated: answer()
 * takes the text inside its outermost parentheses as JSON and returns its "param". Each test then
 * compares the stored bytes under the remoteUrl's path in StandIn, or checks the reported success
 * flag. NATIVE graphics make writeJpeg and the compression check work with real encoded images.
 */
package ctrip.business.plugin.h5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.Random;

import ctrip.android.view.h5v2.view.H5Container;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.common.AppInitializer;
import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/** A page's Image_a.uploadImages and uploadVideos calls through the plugin HybridSetup gives the hybrid container. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5ImageUploadTest {
    private Application app;
    private H5WebView webView;
    private H5BaseImagePluginV2 plugin;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
        // What the app's start sets up (after the consent): the hybrid container's plugins.
        AppInitializer.initSdks(app);
        H5Container container = Robolectric.buildActivity(H5Container.class, new Intent(app, H5Container.class)
                .putExtra(H5Container.URL_LOAD, "https://m.vendor.example/webapp/vacations/bestone/index?usewebx=1")).setup().get();
        webView = container.h5Fragment.mWebView;
        // The cast fails unless initSdks registered an H5BaseImagePluginV2 under "Image_a" on this
        // WebView.
        plugin = (H5BaseImagePluginV2) shadowOf(webView).getJavascriptInterface("Image_a");
    }

    /**
     * Only every 8th pixel of every 8th row gets a random colour, which gives the JPEG detail so
     * it does not shrink to almost nothing; for 1600x1200 that is 200 by 150, or 30000 pixels.
     * Seeding with the width makes each size produce the same file on every run.
     */
    private File writeJpeg(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Random random = new Random(width);
        for (int y = 0; y < height; y += 8) {
            for (int x = 0; x < width; x += 8) {
                bitmap.setPixel(x, y, random.nextInt());
            }
        }
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Calls the plugin as a page does and returns the "images" its callback gives back. */
    private JSONObject upload(String parameter) throws Exception {
        // Wraps the parameter in the envelope a page sends, with the callback tag "up1" that
        // answer() looks for.
        plugin.uploadImages("{\"callbackTagName\":\"up1\",\"parameter\":" + parameter + "}");
        return answer();
    }

    /** What the page's callback "up1" gets. */
    private JSONObject answer() throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        // Polls 400 times with 25 ms sleeps, about 10 s. Only the latest evaluated script is
        // visible, so a later script would hide the "up1" callback.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            String js = shadow.getLastEvaluatedJavascript();
            if (js != null && js.contains("\"up1\"")) {
                // Assumes the JSON is the only argument of the call: everything from the first '('
                // to the last ')'.
                String json = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
                return new JSONObject(json).getJSONObject("param");
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no callback to the page");
    }

    @Test
    public void anOriginalImageArrivesWithTheSameBytes() throws Exception {
        File image = writeJpeg("original.jpg", 300, 200);
        // isNeedOriginalImage asks for the file untouched, so the stored bytes must match it
        // exactly.
        JSONObject result = upload("{\"images\":[{\"channelName\":\"im_business\",\"imagePath\":\"" + image.getAbsolutePath()
                + "\",\"isAuthorization\":true,\"params\":{\"isNeedOriginalImage\":true}}]}");

        JSONObject uploaded = result.getJSONArray("images").getJSONObject(0);
        assertTrue(uploaded.getBoolean("success"));
        byte[] stored = StandIn.stored(new URI(uploaded.getString("remoteUrl")).getPath());
        assertArrayEquals(Files.readAllBytes(image.toPath()), stored);
        assertTrue(StandIn.last("image-upload").startsWith("im_business "));
    }

    @Test
    public void aLargeImageIsCompressedBelowItsMaxSize() throws Exception {
        // Reports an active, connected Wi-Fi network before this upload runs.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        File image = writeJpeg("large.jpg", 1600, 1200);
        int maxSize = 40 * 1024;
        // Guards the premise: if the written file were already under 40 KB, the size check below
        // would pass without any compression.
        assertTrue(image.length() > maxSize);
        JSONObject result = upload("{\"images\":[{\"channelName\":\"im_business\",\"imagePath\":\"" + image.getAbsolutePath()
                + "\",\"isAuthorization\":true,\"params\":{\"maxSize\":" + maxSize + "}}]}");

        JSONObject uploaded = result.getJSONArray("images").getJSONObject(0);
        assertTrue(uploaded.getBoolean("success"));
        byte[] stored = StandIn.stored(new URI(uploaded.getString("remoteUrl")).getPath());
        assertNotNull(stored);
        // The stored image must be at most maxSize bytes and must still decode as a bitmap, so it
        // was shrunk rather than cut off.
        assertTrue("stored " + stored.length + " of " + image.length(), stored.length <= maxSize);
        assertNotNull(BitmapFactory.decodeByteArray(stored, 0, stored.length));
    }

    @Test
    public void aMissingFileIsReportedAsFailed() throws Exception {
        // gone.jpg is never written; the plugin must still call back, with success false for that
        // entry.
        JSONObject result = upload("{\"images\":[{\"channelName\":\"im_business\",\"imagePath\":\""
                + new File(app.getFilesDir(), "gone.jpg").getAbsolutePath() + "\",\"isAuthorization\":true}]}");

        assertEquals(false, result.getJSONArray("images").getJSONObject(0).getBoolean("success"));
    }

    @Test
    public void aPagesVideoArrivesWithTheSameBytes() throws Exception {
        // 300 KB of bytes from a fixed seed, so the content is the same on every run.
        byte[] data = new byte[300 * 1024];
        new Random(7).nextBytes(data);
        File video = new File(app.getFilesDir(), "clip.mp4");
        Files.write(video.toPath(), data);
        plugin.uploadVideos("{\"callbackTagName\":\"up1\",\"parameter\":{\"videos\":[{\"channelName\":\"im_business\",\"videoPath\":\""
                + video.getAbsolutePath() + "\",\"isAuthorization\":true}]}}");

        JSONObject uploaded = answer().getJSONArray("videos").getJSONObject(0);
        assertTrue(uploaded.getBoolean("success"));
        String url = uploaded.getString("remoteUrl");
        // The remote name keeps the .mp4 extension of the local file.
        assertTrue(url, url.endsWith(".mp4"));
        assertArrayEquals(data, StandIn.stored(new URI(url).getPath()));
    }
}
