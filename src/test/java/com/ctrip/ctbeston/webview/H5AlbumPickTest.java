/*
 * Drives the web container's selectImg and callCamera bridge calls through the activities they
 * start, then checks that the photo comes back to the page. setUp prepares a media store holding
 * one JPEG and opens H5Container on a finished page. send pushes a call into the bridge the way
 * the page's queue would, and answer decodes the container's reply to cb_1. Results between
 * activities are handed back by hand with receiveResult, in the order the screens close. The last
 * test shows that a crop with no shared storage ends cancelled.
 */
package com.ctrip.ctbeston.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;

import com.ctrip.ctbeston.activity.support.CropActivity;
import com.ctrip.ctbeston.activity.support.PicAlbumActivity;
import com.ctrip.ctbeston.activity.support.PicChoiceActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import app.res.IdRes2;
import ctrip.business.pic.album.MediaStoreFixture;
import ctrip.common.AppInitializer;
import media.CameraFileHelper;
import res.IdRes;

/** A web page's selectImg and callCamera in the web container: the album list, the photo choice, the crop screen, and the photo back to the page. */
@RunWith(RobolectricTestRunner.class)
public class H5AlbumPickTest {
    private H5Container container;
    private H5WebView web;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.initSdks(app);
        // Storage permissions are granted up front so album queries and file writes are not
        // blocked by permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // MediaStoreFixture is registered under the media store authority so the album screens
        // query it.
        Robolectric.setupContentProvider(MediaStoreFixture.class, MediaStore.AUTHORITY);
        // A real 48 by 32 JPEG is written under the cache's DCIM/Camera so the album row points at
        // a file that can be read back.
        File file = new File(app.getCacheDir(), "DCIM/Camera/room.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // One image row is inserted, in album Camera and pointing at that file; the album test
        // expects exactly this one album.
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), MediaStoreFixture.media(
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "11", "Camera", file.getAbsolutePath(), "image/jpeg", 100));

        H5Model model = new H5Model();
        model.setUrl("https://m.vendor.example/webapp/vacations/bestone/hotel");
        container = Robolectric.buildActivity(H5Container.class, new Intent().putExtra("h5_model", model)).setup().get();
        web = container.findViewById(IdRes.web_container);
        // The client's page-finished step runs by hand, as after a real load, before any call is
        // sent.
        shadowOf(web).getWebViewClient().onPageFinished(web, model.getUrl());
    }

    /** Queues the page's call and lets the client fetch it. */
    private void send(String handler, String json) throws Exception {
        // The call's JSON is URL-encoded as UTF-8 and then Base64-encoded without line breaks
        // before it goes into the message's data field.
        String data = Base64.encodeToString(URLEncoder.encode(json, "UTF-8").getBytes("UTF-8"), Base64.NO_WRAP);
        // Every call uses callbackId cb_1, which answer matches against the reply's responseId.
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "cb_1");
        ShadowWebView shadow = shadowOf(web);
        WebViewClient client = shadow.getWebViewClient();
        // Loading the queue-message URL makes the client run a script to fetch the page's queue.
        // The test answers that fetch through the last script's callback with the message array,
        // quoted as a JavaScript string, which is how evaluateJavascript hands back a string
        // value.
        client.shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(new JSONArray().put(message).toString()));
        // Idling the main looper lets the handler run and any work it posts complete.
        ShadowLooper.idleMainLooper();
    }

    /** The page's decoded answer to cb_1, or null before it comes. */
    private String answer() throws Exception {
        // Only a script calling the bridge's message handler counts; any other script, or none
        // yet, gives null.
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromObjC('";
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        // The payload sits between the prefix and the last three characters, and its escaped
        // quotes and backslashes are undone before parsing.
        JSONObject reply = new JSONObject(js.substring(prefix.length(), js.length() - 3).replace("\\'", "'").replace("\\\\", "\\"));
        // A reply to another callback id also gives null; the matching reply's responseData is
        // Base64 text decoded to a UTF-8 string.
        return "cb_1".equals(reply.optString("responseId")) ? new String(Base64.decode(reply.getString("responseData"), Base64.DEFAULT), "UTF-8") : null;
    }

    @Test
    public void thePhotoChosenInTheAlbumGoesBackToThePage() throws Exception {
        // The container answers selectImg by starting the album list for a result.
        send("selectImg", "{\"maxSelectableCount\":1}");
        ShadowActivity.IntentForResult albumRequest = shadowOf(container).getNextStartedActivityForResult();
        assertEquals(PicAlbumActivity.class.getName(), albumRequest.intent.getComponent().getClassName());
        PicAlbumActivity album = Robolectric.buildActivity(PicAlbumActivity.class, albumRequest.intent).setup().get();
        ListView albums = album.findViewById(IdRes2.lv_album);
        // Only the one inserted image row exists, so there is a single album.
        assertEquals(1, albums.getAdapter().getCount());
        // Clicking album row 0 starts its photo grid in PicChoiceActivity for a result.
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);

        ShadowActivity.IntentForResult choiceRequest = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(PicChoiceActivity.class.getName(), choiceRequest.intent.getComponent().getClassName());
        PicChoiceActivity choice = Robolectric.buildActivity(PicChoiceActivity.class, choiceRequest.intent).setup().get();
        GridView photos = choice.findViewById(IdRes2.album_pic_gv);
        View cell = photos.getAdapter().getView(0, null, photos);
        // The first cell's select panel marks the photo, and the bottom bar confirms the choice.
        cell.findViewById(IdRes2.album_pic_select_panel).performClick();
        choice.findViewById(IdRes2.album_pic_bottom).performClick();
        // The choice finishes after background work, so each round idles the main looper 50 ms and
        // sleeps 10 ms of real time, for up to 300 rounds, until it closes.
        for (int i = 0; i < 300 && !choice.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Result code 100 is what the choice screen set on finishing; the album list is handed the
        // same code below.
        assertEquals(100, shadowOf(choice).getResultCode());

        // The results travel back: the choice to the album list, the album list to the container.
        shadowOf(album).receiveResult(choiceRequest.intent, 100, null);
        // Given code 100, the album list closes with RESULT_OK and its own result intent, which is
        // what the container then receives.
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        shadowOf(container).receiveResult(albumRequest.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        ShadowLooper.idleMainLooper();

        JSONObject result = new JSONObject(answer());
        // photoList holds Base64 image data; its first two bytes are checked against the JPEG
        // start-of-image marker, since the source was written as JPEG.
        byte[] picked = Base64.decode(result.getJSONArray("photoList").getString(0), Base64.DEFAULT);
        assertEquals((byte) 0xFF, picked[0]);
        assertEquals((byte) 0xD8, picked[1]);
        // The album list closed after passing the choice back.
        assertTrue(album.isFinishing());
    }

    @Test
    public void aShotCroppedInTheCropScreenGoesBackToThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera permission is granted so the container can go on to the capture step.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The crop screen writes its result under the shared DCIM/Camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A camera activity is registered for ACTION_IMAGE_CAPTURE so the capture intent resolves
        // in Robolectric's package manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        // With canEditViaCamera true, the container first starts the capture intent and follows
        // the shot with the crop screen.
        send("callCamera", "{\"canEditViaCamera\":true,\"cuttingBoxAspectRatio\":1}");
        ShadowActivity.IntentForResult shot = shadowOf(container).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera writes its photo where the container asked.
        try (FileOutputStream out = new FileOutputStream(CameraFileHelper.INSTANCE.getImagePath())) {
            // A 60 by 40 JPEG is written at the path CameraFileHelper gives, the file the
            // container reads after the shot.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data is enough, since the photo is read from that path; the container
        // reacts by starting the crop for a result.
        shadowOf(container).receiveResult(shot.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult cropRequest = shadowOf(container).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), cropRequest.intent.getComponent().getClassName());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropRequest.intent).setup().get();
        // The done button saves the crop, and the loop below waits for the crop screen to close,
        // as in the album test.
        crop.findViewById(IdRes2.imgDoneBtn).performClick();
        for (int i = 0; i < 300 && !crop.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The container gets RESULT_OK with null data, so it has to find the cropped file itself.
        shadowOf(container).receiveResult(cropRequest.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        JSONObject result = new JSONObject(answer());
        byte[] cropped = Base64.decode(result.getJSONArray("photoList").getString(0), Base64.DEFAULT);
        // The cropped photo also comes back as JPEG bytes.
        assertEquals((byte) 0xFF, cropped[0]);
        assertEquals((byte) 0xD8, cropped[1]);
    }

    @Test
    public void aCropThatCannotBeSavedIsNotReportedAsDone() throws Exception {
        // no shared storage to write the cropped photo to
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // The shot goes into the app cache, which stays writable while external storage is
        // removed.
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop screen is started directly with the shot's path and the camera flag, without
        // the container's camera flow.
        Intent intent = new Intent(container, CropActivity.class)
                .putExtra(CropActivity.CROP_PATH, shot.getAbsolutePath()).putExtra("cameraTocrop", true);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        crop.findViewById(IdRes2.imgDoneBtn).performClick();
        for (int i = 0; i < 300 && !crop.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // The crop still closes, but with RESULT_CANCELED rather than RESULT_OK, so no caller is
        // told of a photo that was never saved.
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}
