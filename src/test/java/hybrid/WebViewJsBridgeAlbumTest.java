/*
 * Runs a full bridge round trip for picking a photo from the album and for taking one with the
 * camera. setUp grants the media and camera permissions and registers a MediaStore provider
 * holding one real JPEG. It then starts an H5Container and fires onPageFinished by hand. send()
 * plays the page's side: it loads the queue URL, answers the bridge's _fetchQueue() evaluation
 * with the message array, and idles. The picker and camera activities are driven by hand, and
 * firstPhoto() waits for the bridge's _handleMessageFromObjC reply and decodes the first photo in
 * it.
 */
package hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import ctrip.android.ctmediatools.R;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.business.pic.album.MediaStoreFixture;
import ctrip.business.pic.album.camera.SystemCameraHoldActivity;
import ctrip.business.pic.album.ui.PicSelectActivity;
import ctrip.common.AppInitializer;

/** A web page's selectImg and callCamera through the hybrid bridge: the album or the camera opens, and the photo goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJsBridgeAlbumTest {
    /**
     * The container and its WebView are shared by the helpers and replaced in every setUp.
     */
    private H5Container container;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.initSdks(app);
        // Grants both the older storage permissions and the newer media permissions, so the
        // picker's checks pass at whatever SDK level the test runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.CAMERA);
        // Registers the fixture provider under the MediaStore authority, so album queries return
        // the row inserted below.
        Robolectric.setupContentProvider(MediaStoreFixture.class, MediaStore.AUTHORITY);
        // A real JPEG file is written so that the path stored in the media row points at bytes the
        // picker can read.
        File file = new File(app.getCacheDir(), "DCIM/Camera/room.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), MediaStoreFixture.media(
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "11", "Camera", file.getAbsolutePath(), "image/jpeg", 100));

        String url = "https://m.vendor.example/webapp/vacations/bestone/hotel?usewebx=1";
        container = Robolectric.buildActivity(H5Container.class, new Intent(app, H5Container.class).putExtra(H5Container.URL_LOAD, url)).setup().get();
        web = container.h5Fragment.mWebView;
        // The shadow WebView never loads the page, so the page-finished callback is fired by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /**
     * Up to 300 rounds, each advancing the looper 50 ms of virtual time and sleeping 10 ms, so
     * about three seconds of real time; then the condition is asserted.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Queues one call the way the page does and lets the bridge fetch it. */
    private void send(String handler, String json, String callbackId) throws Exception {
        // The payload is URL-encoded as UTF-8 and then Base64 encoded without line breaks; for
        // example {"a":1} becomes %7B%22a%22%3A1%7D before the Base64 step.
        String data = Base64.encodeToString(URLEncoder.encode(json, "UTF-8").getBytes("UTF-8"), Base64.NO_WRAP);
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId);
        ShadowWebView shadow = shadowOf(web);
        // Loading the queue URL must be intercepted, and the bridge reacts by evaluating
        // _fetchQueue() to pull the pending messages.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__"));
        assertEquals("WebViewJavascriptBridge._fetchQueue()", shadow.getLastEvaluatedJavascript());
        // The message array is passed as a JSON string literal, because evaluateJavascript hands
        // its results back JSON-encoded.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(new JSONArray().put(message).toString()));
        // Lets the handler run on the main looper after the message is delivered.
        ShadowLooper.idleMainLooper();
    }

    /** The page's answer to the call, decoded, once the bridge has sent it. */
    private String answer(String callbackId) throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromObjC('";
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        // Drops the prefix and the last three characters after the argument, then undoes the
        // escaping of quotes and backslashes added when the reply was embedded in a JavaScript
        // string.
        JSONObject reply = new JSONObject(js.substring(prefix.length(), js.length() - 3).replace("\\'", "'").replace("\\\\", "\\").replace("\\\"", "\""));
        // A reply to a different call counts as no answer yet.
        if (!callbackId.equals(reply.optString("responseId"))) {
            return null;
        }
        // responseData is Base64 of UTF-8 text, and that text is the JSON result.
        return new String(Base64.decode(reply.getString("responseData"), Base64.DEFAULT), "UTF-8");
    }

    /** Waits for the page's answer to the call and returns the first photo in it. */
    private byte[] firstPhoto(final String callbackId) throws Exception {
        // A reply that cannot be parsed yet counts as not ready, so waiting goes on.
        idleUntil(() -> {
            try {
                return answer(callbackId) != null;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject result = new JSONObject(answer(callbackId));
        // photoList holds Base64 images, and only the first is decoded.
        return Base64.decode(result.getJSONArray("photoList").getString(0), Base64.DEFAULT);
    }

    // One test: the bridge lives as long as its page, and the page is set up once a run.
    @Test
    public void selectImgAndCallCameraAnswerThePhoto() throws Exception {
        // The selectImg handler is expected to open the album picker, which is built from the
        // recorded intent below.
        send("selectImg", "{\"maxSelectableCount\":1}", "cb_1");
        Intent intent = shadowOf(container).getNextStartedActivity();
        assertEquals(PicSelectActivity.class.getName(), intent.getComponent().getClassName());
        PicSelectActivity picker = Robolectric.buildActivity(PicSelectActivity.class, intent).setup().get();
        final RecyclerView grid = picker.findViewById(R.id.pic_select_image_recycler);
        // Waits until the adapter reports two items; the item at position 1 is the one checked
        // below.
        idleUntil(() -> grid.getAdapter().getItemCount() == 2);

        // Advances 600 ms of looper time so pending posts settle before the grid is laid out.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Nothing lays the RecyclerView out in the test window, so it is measured and laid out at
        // 1080x1920 by hand to create its view holders.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Marks the item at adapter position 1 as selected.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pic_select_grid_item_check).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Confirming the selection sends the picked photo back through the bridge as the answer to
        // cb_1.
        picker.findViewById(R.id.pic_select_image_next_widget).performClick();
        // The picked photo itself, as a JPEG in Base64, with its type.
        byte[] picked = firstPhoto("cb_1");
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the returned bytes are a JPEG.
        assertEquals((byte) 0xFF, picked[0]);
        assertEquals((byte) 0xD8, picked[1]);
        assertEquals("jpg", new JSONObject(answer("cb_1")).getJSONArray("photoTypeList").getString(0));

        // canEditViaCamera false asks for the captured photo without an editing step.
        send("callCamera", "{\"canEditViaCamera\":false}", "cb_2");
        Intent hold = shadowOf(container).getNextStartedActivity();
        assertEquals(SystemCameraHoldActivity.class.getName(), hold.getComponent().getClassName());
        SystemCameraHoldActivity holder = Robolectric.buildActivity(SystemCameraHoldActivity.class, hold).setup().get();
        ShadowLooper.idleMainLooper();
        // The holder starts the system capture intent for a result; its EXTRA_OUTPUT URI is where
        // the photo must be written.
        ShadowActivity.IntentForResult camera = shadowOf(holder).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 64x48 JPEG to that URI, doing the capture app's part.
        try (OutputStream out = container.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivering RESULT_OK to the holder lets it pass the photo on to the bridge, which
        // answers cb_2.
        shadowOf(holder).receiveResult(camera.intent, Activity.RESULT_OK, null);
        byte[] shot = firstPhoto("cb_2");
        assertEquals((byte) 0xFF, shot[0]);
        assertEquals((byte) 0xD8, shot[1]);
    }
}
