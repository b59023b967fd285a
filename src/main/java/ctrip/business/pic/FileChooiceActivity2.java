/*
 * Opens the system picker for any openable file and hands the chosen content Uris back through a
 * static callback, without reading any file content. A caller sets resultCallback first. onCreate
 * starts the picker on first creation only. onActivityResult collects the Uris, calls the callback
 * once and then finishes.
 */
package ctrip.business.pic;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.Nullable;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import res.LayoutRes;

public class FileChooiceActivity2 extends CtripBaseActivity {

    /**
     * Static and shared by every instance; it must be set before the picker returns.
     */
    public static ResultCallback resultCallback;

    /**
     * Reads the available() byte count in one read and encodes those bytes with Base64.DEFAULT. It
     * returns null if the file cannot be opened or read.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Stays null when the result is not RESULT_OK, when data is null, or when the Intent
            // has neither clip data nor a data string. In those cases the callback receives null,
            // not an empty array.
            Uri[] results = null;

            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();

                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    // A non-null data string replaces any clip-data array. For example, an Intent
                    // with a data Uri and three clip items yields a one-element array holding only
                    // the data Uri.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // Any exception, including one thrown by the callback itself, is swallowed, and
            // finish() below still runs.
            resultCallback.callback(results);
        } catch (Exception e) {
            // ignore
        }
        this.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.common_empty_layout);
        // Starts the picker only on first creation, so a recreated activity does not open it
        // again.
        if (savedInstanceState == null) {
            onOpenFileChooice(resultCallback);
        }
    }

    public void onOpenFileChooice(ResultCallback resultCallback) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        this.startActivityForResult(i, 10000);
    }

    public interface ResultCallback {
        void callback(Uri[] uris);
    }

}
