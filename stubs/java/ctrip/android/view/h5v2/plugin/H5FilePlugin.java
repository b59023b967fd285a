// Stand-in for the platform Hybrid container's built-in File plugin, reached by pages as File_a
// (the platform's Hybrid library, not rebuilt; it offers no functions here).
package ctrip.android.view.h5v2.plugin;

public class H5FilePlugin extends H5Plugin {
    public String TAG = "File_a";

    /** Hears the result of a file call made for a page. */
    public interface OnFileCallback {
        void callback(org.json.JSONObject result);
    }
}
