// Stand-in for the platform Hybrid container's built-in File plugin, reached by pages as File_a
// (the platform's Hybrid library, not rebuilt): a page's uploadFiles goes to the app's
// H5FileUtilPluginV2, and its result back to the page.
package ctrip.android.view.h5v2.plugin;

import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import ctrip.business.plugin.h5.H5FileUtilPluginV2;

public class H5FilePlugin extends H5Plugin {
    public String TAG = "File_a";

    /** Hears the result of a file call made for a page. */
    public interface OnFileCallback {
        void callback(org.json.JSONObject result);
    }

    @JavascriptInterface
    public void uploadFiles(String commandParams) {
        final H5URLCommand command = new H5URLCommand(commandParams);
        JSONObject arguments = command.getArgumentsDict();
        H5FileUtilPluginV2.uploadFiles(arguments == null ? "" : arguments.toString(), new OnFileCallback() {
            @Override
            public void callback(final JSONObject result) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBackToH5(command.getCallbackTagName(), result);
                    }
                });
            }
        });
    }
}
