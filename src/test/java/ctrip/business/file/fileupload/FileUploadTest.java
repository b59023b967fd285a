package ctrip.business.file.fileupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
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

import ctrip.android.view.h5v2.plugin.H5FilePlugin;
import ctrip.business.plugin.h5.H5FileUtilPluginV2;
import ctrip.foundation.FoundationContextHolder;
import standin.StandIn;

/** A page's file upload (File_a's uploadFiles) through H5FileUtilPluginV2. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUploadTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
    }

    private File writeFile(String name, byte[] data) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private JSONObject upload(String json) throws Exception {
        final AtomicReference<JSONObject> result = new AtomicReference<>();
        H5FileUtilPluginV2.uploadFiles(json, new H5FilePlugin.OnFileCallback() {
            @Override
            public void callback(JSONObject jsonObject) {
                result.set(jsonObject);
            }
        });
        for (int i = 0; i < 400 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertNotNull("no upload result", result.get());
        return result.get();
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
        assertArrayEquals(data, StandIn.stored(new URI(url).getPath()));
    }

    @Test
    public void aRefusedUploadIsReportedAsFailed() throws Exception {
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
