/*
 * Covers the page's file and media handlers: downloads through DownloadManager and the copy into
 * Download/TDS, browser and PDF viewer launches, camera capture, image picking and image saving.
 * Asynchronous handlers are started with page.send, which returns a callback id. The test then
 * plays the system's part, such as a completion broadcast, a camera result or a permission
 * refusal, and polls answer(id) until the page has a reply. Handlers tested through page.call are
 * checked on the reply they return. jpegBase64 supplies real JPEG bytes for the camera and
 * save-image cases.
 */
package com.ctrip.ctbeston.webview;

import static com.ctrip.ctbeston.webview.WebPage.pageData;
import static com.ctrip.ctbeston.webview.WebPage.plainData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import media.CameraFileHelper;

/** A page's file and media calls through MyWebViewClient. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeFilesTest {
    private H5Container container;
    private WebPage page;

    @Before
    public void setUp() {
        container = WebPage.openContainer();
        page = WebPage.of(container);
    }

    /**
     * Compresses a blank 24x16 bitmap at quality 90 into genuine JPEG bytes, so decoding later
     * shows an actual image was passed through.
     */
    private static String jpegBase64() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void downloadHandsTheFileToTheDownloadManager() throws Exception {
        // Both storage permissions are granted first, so the download goes ahead without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The destination is fileName, a dot and suffix: 合同 and pdf give a path ending in /合同.pdf.
        String id = page.send("download", pageData("{\"url\":\"https://m.vendor.example/files/contract.pdf\",\"fileName\":\"合同\",\"suffix\":\"pdf\"}"));
        DownloadManager manager = (DownloadManager) container.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        // A request count of one shows the call enqueued a single download.
        assertEquals(1, shadow.getRequestCount());
        DownloadManager.Request request = shadow.getRequest(0);
        assertEquals(Uri.parse("https://m.vendor.example/files/contract.pdf"), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/合同.pdf"));

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // the copy to Download/TDS reads the file away from the main thread
        final boolean[] readOnMain = {false};
        // Backs the downloaded file's content URI for download id 0 with a short stream whose
        // reads record whether they ran on the main looper.
        shadowOf(container.getContentResolver()).registerInputStream(manager.getUriForDownloadedFile(0L),
                new java.io.ByteArrayInputStream("%PDF-1.4".getBytes("UTF-8")) {
                    @Override
                    public synchronized int read(byte[] b, int off, int len) {
                        readOnMain[0] |= android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
                        return super.read(b, off, len);
                    }
                });
        // Download id 0 stands for the first request; the completion broadcast is what leads the
        // client to copy the file and answer the page.
        complete(request, DownloadManager.STATUS_SUCCESSFUL, 0L);
        JSONObject done = new JSONObject(answer(id));
        assertEquals(0, done.getInt("errorCode"));
        // errorCode 0 marks success, and filePath is the relative folder Download/TDS.
        assertEquals("Download/TDS", done.getString("filePath"));
        // False means no read of the content ran on the main looper.
        assertFalse(readOnMain[0]);

        // a failed download: the page hears errorCode 1
        String second = page.send("download", pageData("{\"url\":\"https://m.vendor.example/files/gone.pdf\",\"fileName\":\"gone\",\"suffix\":\"pdf\"}"));
        // The second request is completed with id 1 and a failed status.
        complete(shadow.getRequest(1), DownloadManager.STATUS_FAILED, 1L);
        assertEquals(1, new JSONObject(answer(second)).getInt("errorCode"));
    }

    @Test
    public void downloadWithStorageRefusedAnswersAFailure() throws Exception {
        // No storage permission is granted here, so the handler has to ask for it, and the refusal
        // below must still produce a reply.
        String id = page.send("download", pageData("{\"url\":\"https://m.vendor.example/files/contract.pdf\",\"fileName\":\"合同\",\"suffix\":\"pdf\"}"));
        WebPage.refuse(container, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String answer = answer(id);
        assertNotNull("the page waits for an answer", answer);
        assertEquals(1, new JSONObject(answer).getInt("errorCode"));
    }

    /**
     * Plays the system's part when a download ends: sets a title and status on the request, then
     * broadcasts ACTION_DOWNLOAD_COMPLETE with the given id. The tests pass 0 for the first
     * enqueued request and 1 for the second.
     */
    private void complete(DownloadManager.Request request, int status, long downloadId) {
        // the system names a download after its file when the request gives no title
        request.setTitle(shadowOf(request).getDestination().getLastPathSegment());
        shadowOf(request).setStatus(status);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
    }

    /**
     * Polls through WebPage.waitFor until the page holds a reply for this callback id, treating a
     * lookup that throws as not ready yet, then reads the reply once more to return it.
     */
    private String answer(final String id) throws Exception {
        WebPage.waitFor(() -> {
            try {
                return page.answer(id) != null;
            } catch (Exception e) {
                return false;
            }
        });
        return page.answer(id);
    }

    @Test
    public void openInBrowserAndPdfBrowserOpenTheirViewers() throws Exception {
        // openInBrowser starts an external ACTION_VIEW with the url as its data.
        page.send("openInBrowser", pageData("{\"url\":\"https://m.vendor.example/help\"}"));
        Intent browser = shadowOf(container).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://m.vendor.example/help"), browser.getData());

        // pdf_browser instead opens another H5Container whose model points at the web PDF viewer,
        // with the file's url in the file parameter.
        page.send("pdf_browser", plainData("{\"url\":\"https://m.vendor.example/files/contract.pdf\",\"title\":\"合同\"}"));
        Intent viewer = shadowOf(container).getNextStartedActivity();
        assertEquals(H5Container.class.getName(), viewer.getComponent().getClassName());
        String url = ((H5Model) viewer.getSerializableExtra("h5_model")).getUrl();
        assertTrue(url, url.contains("/AppPDFWebApp/web/viewer.html?file=https://m.vendor.example/files/contract.pdf"));
    }

    @Test
    public void pdfBrowserKeepsTheFilesOwnQueryParameters() throws Exception {
        // The file's own query holds & and +. Inserted raw, these would split the file parameter
        // or decode to a space, so reading file back must return the whole url unchanged.
        String file = "https://m.vendor.example/files/contract.pdf?id=7&sign=a+b";
        page.send("pdf_browser", plainData("{\"url\":\"" + file + "\",\"title\":\"合同\"}"));
        Intent viewer = shadowOf(container).getNextStartedActivity();
        String url = ((H5Model) viewer.getSerializableExtra("h5_model")).getUrl();
        assertEquals(file, Uri.parse(url).getQueryParameter("file"));
    }

    @Test
    public void callCameraAnswersTheShot() throws Exception {
        // Camera and storage permissions are granted, and a camera activity is registered for
        // ACTION_IMAGE_CAPTURE with the default category, so the capture intent resolves and is
        // started for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.camera", "com.camera.Shoot"));
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.camera", "com.camera.Shoot"), capture);

        String id = page.send("callCamera", pageData("{\"cuttingBoxAspectRatio\":1}"));
        ShadowActivity.IntentForResult shot = shadowOf(container).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        byte[] jpeg = Base64.decode(jpegBase64(), Base64.DEFAULT);
        // The shot is written to CameraFileHelper's image path before the result arrives, the way
        // a camera app would leave it.
        try (FileOutputStream out = new FileOutputStream(CameraFileHelper.INSTANCE.getImagePath())) {
            out.write(jpeg);
        }
        // The result is RESULT_OK with no data intent, so the picture can only come from the file
        // at that path.
        shadowOf(container).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The first photoList entry is Base64 of the image; decoding it to a bitmap shows it is
        // still a valid picture.
        String photo = new JSONObject(answer(id)).getJSONArray("photoList").getString(0);
        byte[] sent = Base64.decode(photo, Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(sent, 0, sent.length));
    }

    @Test
    public void selectImgWithStorageRefusedAnswersNoPhoto() throws Exception {
        // No storage permission is granted, so the picker waits on the system request, and the
        // refusal below must still answer.
        String id = page.send("selectImg", pageData("{\"maxSelectableCount\":1}"));
        // The user refuses the system's permission request.
        WebPage.refuse(container, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String answer = answer(id);
        assertNotNull("the page waits for an answer", answer);
        // A refused pick answers photoList as the string "-1" rather than a list.
        assertEquals("-1", new JSONObject(answer).getString("photoList"));
    }

    @Test
    public void selectAndUploadImgWithoutTheCameraSaysSo() throws Exception {
        // The camera permission is never granted in this test, and the handler answers with the
        // permission_for_camera toast.
        page.send("selectAndUploadImg", pageData("{}"));
        assertEquals(container.getString(app.res.StringResources.permission_for_camera), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveImageSavesThePagesPictureOrRefusesNone() throws Exception {
        // photoBase64String keeps its data: URL prefix, and success comes back as the string "1".
        JSONObject saved = page.call("saveImage", pageData("{\"photoBase64String\":\"data:image/jpeg;base64," + jpegBase64() + "\",\"imageName\":\"poster.jpg\"}"));
        assertEquals("1", saved.getString("success"));

        // A request with an empty url and no image data gives success "0" and errorCode "1", both
        // as strings.
        JSONObject refused = page.call("saveImage", pageData("{\"url\":\"\"}"));
        assertEquals("0", refused.getString("success"));
        assertEquals("1", refused.getString("errorCode"));
    }
}
