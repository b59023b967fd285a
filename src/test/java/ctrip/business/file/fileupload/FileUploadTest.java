/*
 * Exercises the upload bridge of the hybrid page. setUp initializes the SDKs and opens H5Container
 * on a page URL, so the container's web view has the File_a interface registered. upload calls
 * uploadFiles on that interface, wrapping the parameter in JSON that names the callback f1. The
 * answer comes back as JavaScript evaluated in the web view. upload cuts the JSON argument out of
 * that script and returns its param object. The tests then compare the success flag of each file
 * and the bytes StandIn stored.
 */
package ctrip.business.file.fileupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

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
import java.net.URI;

import ctrip.android.view.h5v2.plugin.H5FilePlugin;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.common.AppInitializer;
import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/** A page's file upload: File_a's uploadFiles in the hybrid container, through H5FileUtilPluginV2. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    private Application app;
    private H5WebView webView;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
        // What the app's start sets up (after the consent): the hybrid container's plugins.
        AppInitializer.initSdks(app);
        // The plugins are reached through the web view of the container's fragment.
        webView = Robolectric.buildActivity(H5Container.class, new Intent(app, H5Container.class)
                .putExtra(H5Container.URL_LOAD, "https://m.vendor.example/webapp/vacations/bestone/index?usewebx=1"))
                .setup().get().h5Fragment.mWebView;
    }

    private File writeFile(String name, byte[] data) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** Calls File_a.uploadFiles as a page does and returns what its callback gives back. */
    private JSONObject upload(String json) throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        ((H5FilePlugin) shadow.getJavascriptInterface("File_a")).uploadFiles("{\"callbackTagName\":\"f1\",\"parameter\":" + json + "}");
        // Runs at most 400 rounds of 25 ms, about 10 seconds, idling the main looper each time.
        // The first evaluated script that contains "f1" is taken as the answer.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            String js = shadow.getLastEvaluatedJavascript();
            if (js != null && js.contains("\"f1\"")) {
                // Parses the text between the first '(' and the last ')' of that script as a JSON
                // object and returns its param member.
                return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).getJSONObject("param");
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no upload result");
    }

    @Test
    public void uploadLeavesTheSameBytesOnTheServer() throws Exception {
        byte[] data = "a report, page 1 of 1".getBytes("UTF-8");
        File file = writeFile("report.pdf", data);
        JSONObject result = upload("{\"files\":[{\"filePath\":\"" + file.getAbsolutePath() + "\",\"channel\":\"im_business\"}],\"ext\":{\"from\":\"test\"}}");

        JSONObject uploaded = result.getJSONArray("files").getJSONObject(0);
        assertEquals(1, uploaded.getInt("success"));
        assertEquals(file.getAbsolutePath(), uploaded.getString("filePath"));
        String url = uploaded.getString("uploadedURL");
        // The path of the uploaded URL is the key StandIn stored the bytes under, so equal arrays
        // show the file arrived unchanged.
        assertArrayEquals(data, StandIn.stored(new URI(url).getPath()));
    }

    @Test
    public void aRefusedUploadIsReportedAsFailed() throws Exception {
        // A zero-byte file is sent first and a non-empty one second. The first is refused and the
        // second still succeeds, with exactly one upload logged.
        File file = writeFile("empty.txt", new byte[0]);
        File other = writeFile("note.txt", "kept".getBytes("UTF-8"));
        JSONObject result = upload("{\"files\":[{\"filePath\":\"" + file.getAbsolutePath() + "\",\"channel\":\"im_business\"},"
                + "{\"filePath\":\"" + other.getAbsolutePath() + "\",\"channel\":\"im_business\"}]}");

        JSONArray files = result.getJSONArray("files");
        assertEquals(0, files.getJSONObject(0).getInt("success"));
        assertEquals(1, files.getJSONObject(1).getInt("success"));
        assertEquals(1, StandIn.logged("upload").size());
    }
}
