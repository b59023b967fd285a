package hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import ctrip.android.ctmediatools.R;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.business.pic.album.MediaStoreFixture;
import ctrip.business.pic.album.ui.PicSelectActivity;
import ctrip.common.AppInitializer;

/** A web page's selectImg through the hybrid bridge: the album opens, and the picked photo goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJsBridgeAlbumTest {
    private H5Container container;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.initSdks(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        Robolectric.setupContentProvider(MediaStoreFixture.class, MediaStore.AUTHORITY);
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
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Queues one call the way the page does and lets the bridge fetch it. */
    private void send(String handler, String json) throws Exception {
        String data = Base64.encodeToString(URLEncoder.encode(json, "UTF-8").getBytes("UTF-8"), Base64.NO_WRAP);
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "cb_1");
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__"));
        assertEquals("WebViewJavascriptBridge._fetchQueue()", shadow.getLastEvaluatedJavascript());
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(new JSONArray().put(message).toString()));
        ShadowLooper.idleMainLooper();
    }

    /** The page's answer to cb_1, decoded, once the bridge has sent it. */
    private String answer() throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromObjC('";
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        JSONObject reply = new JSONObject(js.substring(prefix.length(), js.length() - 3).replace("\\'", "'").replace("\\\\", "\\").replace("\\\"", "\""));
        assertEquals("cb_1", reply.getString("responseId"));
        return new String(Base64.decode(reply.getString("responseData"), Base64.DEFAULT), "UTF-8");
    }

    @Test
    public void selectImgAnswersThePickedPhoto() throws Exception {
        send("selectImg", "{\"maxSelectableCount\":1}");
        Intent intent = shadowOf(container).getNextStartedActivity();
        assertEquals(PicSelectActivity.class.getName(), intent.getComponent().getClassName());
        PicSelectActivity picker = Robolectric.buildActivity(PicSelectActivity.class, intent).setup().get();
        final RecyclerView grid = picker.findViewById(R.id.pic_select_image_recycler);
        idleUntil(() -> grid.getAdapter().getItemCount() == 2);

        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pic_select_grid_item_check).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        picker.findViewById(R.id.pic_select_image_next_widget).performClick();
        idleUntil(() -> {
            try {
                return answer() != null;
            } catch (Exception e) {
                return false;
            }
        });

        JSONObject result = new JSONObject(answer());
        assertEquals("jpg", result.getJSONArray("photoTypeList").getString(0));
        assertEquals(1, result.getJSONArray("photoList").length());
        // The photo itself, as a JPEG in Base64.
        byte[] picked = Base64.decode(result.getJSONArray("photoList").getString(0), Base64.DEFAULT);
        assertEquals((byte) 0xFF, picked[0]);
        assertEquals((byte) 0xD8, picked[1]);
    }
}
