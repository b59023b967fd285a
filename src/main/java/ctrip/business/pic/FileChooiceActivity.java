/*
 * Opens the system picker for any openable file and reports the chosen file back, as Base64 text
 * inside a JSON object, through a static callback. A caller sets resultCallback before starting
 * the activity. onCreate launches the picker on first creation. onActivityResult resolves the
 * returned Uri to a File, encodes it, builds code, fileContent and fileNameSuffix, calls the
 * callback once and finishes. Code 0 carries the content and suffix; code 1 carries fileContent -1
 * and an empty suffix.
 */
package ctrip.business.pic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import app.media.ChatMediaFiles;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.foundation.FoundationContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import res.LayoutRes;

import org.json.JSONObject;

public class FileChooiceActivity extends CtripBaseActivity {

    /**
     * Static, so it is shared by every instance. It must be set before the picker returns, because
     * each result path calls it directly.
     */
    public static ResultCallback resultCallback;

    /**
     * Sizes the buffer from available() and fills it with one read, then encodes those bytes with
     * Base64.DEFAULT. It returns null if the file cannot be opened or read. For an empty file the
     * read returns 0, so the result is an empty string.
     */
    public static String fileToBase64(File file) {
        FileInputStream inputFile = null;
        String base64 = null;
        try {
            inputFile = new FileInputStream(file);
            byte[] buffer = new byte[inputFile.available()];
            int len = inputFile.read(buffer);
            base64 = Base64.encodeToString(buffer, 0, len, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputFile != null) {
                try {
                    inputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    public static void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    /**
     * Catches its own exceptions, so a callback that throws here cannot escape into
     * onActivityResult's catch block.
     */
    private static void sendFailure() {
        try {
            JSONObject result = new JSONObject();
            result.put("code", 1);
            result.put("fileContent", -1);
            result.put("fileNameSuffix", "");
            resultCallback.callback(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set just before each callback call. If the callback itself throws, the catch below then
        // does not send a second, failure reply.
        boolean delivered = false;
        try {
            JSONObject result = new JSONObject();
            // requestCode and resultCode are not examined here; only a null Intent leads to this
            // failure branch.
            if (data != null) {
                Uri uri = data.getData();
                // Resolves the Uri against the current foreground activity. A null File skips
                // encoding and takes the failure branch.
                File file = ChatMediaFiles.getFileFromUri(FoundationContextHolder.getCurrentActivity(), uri);
                String bytesStr = file != null ? fileToBase64(file) : null;
                // Only non-empty content is reported as success. Empty files and read failures
                // report code 1.
                if (file != null && !TextUtils.isEmpty(bytesStr)) {
                    String fileNameSuffix = "";
                    if (file.getAbsolutePath() != null) {
                        // For "/x/report.pdf" this gives "pdf". With no dot in the file name, the
                        // suffix stays empty.
                        String fileName = file.getName();
                        int dotIndex = fileName.lastIndexOf(".");
                        fileNameSuffix = dotIndex >= 0 ? fileName.substring(dotIndex + 1) : "";
                    }
                    result.put("code", 0);
                    result.put("fileContent", bytesStr);
                    result.put("fileNameSuffix", fileNameSuffix);
                    delivered = true;
                    resultCallback.callback(result);
                } else {
                    delivered = true;
                    sendFailure();
                }
            } else {
                result.put("code", 1);
                result.put("fileContent", -1);
                result.put("fileNameSuffix", "");
                delivered = true;
                resultCallback.callback(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!delivered) {
                sendFailure();
            }
        }
        // Runs on every path, including after exceptions, because the activity exists only to host
        // the picker.
        this.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.common_empty_layout);
        // Launches the picker only on first creation, so a recreation with saved state does not
        // open a second picker.
        if (savedInstanceState == null) {
            onOpenFileChooice(resultCallback);
        }
    }

    public void onOpenFileChooice(ResultCallback resultCallback) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        // The result arrives in onActivityResult, which does not compare it with request code
        // 10000.
        this.startActivityForResult(i, 10000);
    }

    public interface ResultCallback {
        void callback(JSONObject result);
    }

}
