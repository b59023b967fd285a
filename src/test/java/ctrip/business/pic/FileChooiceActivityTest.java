/*
 * Checks the round trip of FileChooiceActivity. pick registers a static ResultCallback and builds
 * the activity. It then takes the ACTION_GET_CONTENT request the activity started and feeds a file
 * URI back as the picker's result. The JSON passed to the callback carries code, fileNameSuffix
 * and Base64 fileContent, and the tests decode and compare them. The callback is registered before
 * the activity is built, so any answer sent during the round trip is captured.
 */
package ctrip.business.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.foundation.FoundationContextHolder;

/** The file chooser: the system picker's answer comes back to the caller as Base64. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileChooiceActivityTest {

    @Test
    public void aChosenFileComesBackAsBase64WithItsSuffix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        byte[] data = "quarterly report".getBytes("UTF-8");
        File file = new File(app.getFilesDir(), "report.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        JSONObject answer = pick(file);
        assertEquals(0, answer.getInt("code"));
        // The suffix is the extension of report.txt, given without its dot.
        assertEquals("txt", answer.getString("fileNameSuffix"));
        // Decoding fileContent must give back the exact text that was written, so the whole file
        // was read and encoded.
        assertEquals("quarterly report", new String(Base64.decode(answer.getString("fileContent"), Base64.DEFAULT), "UTF-8"));
    }

    @Test
    public void anEmptyFileIsAnsweredWithAFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        File file = new File(app.getFilesDir(), "empty.txt");
        // Creates a zero-byte file; the chooser answers it with code 1, where the file with
        // content got 0.
        new FileOutputStream(file).close();
        JSONObject answer = pick(file);
        assertEquals(1, answer.getInt("code"));
    }

    /** Opens the chooser, picks the file in the system picker and answers what the caller gets. */
    private JSONObject pick(File file) {
        final AtomicReference<JSONObject> answer = new AtomicReference<>();
        FileChooiceActivity.setResultCallback(new FileChooiceActivity.ResultCallback() {
            @Override
            public void callback(JSONObject result) {
                answer.set(result);
            }
        });

        ActivityController<FileChooiceActivity> controller = Robolectric.buildActivity(FileChooiceActivity.class).setup();
        FileChooiceActivity chooser = controller.get();
        // The chooser is made the current activity in FoundationContextHolder before the result is
        // delivered to it.
        FoundationContextHolder.correctCurrentActivity(chooser);
        ShadowActivity shadow = shadowOf(chooser);
        // setup already made the activity start the picker, so its request is queued here.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // Delivers RESULT_OK with the file's URI as data; the answer is read right after, without
        // idling the looper.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        assertNotNull("no result for the caller", answer.get());
        return answer.get();
    }
}
