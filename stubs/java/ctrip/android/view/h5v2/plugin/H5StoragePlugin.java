// Stand-in for the platform Hybrid container's built-in Storage plugin, reached by pages as Storage_a
// (the platform's Hybrid library, not rebuilt; it offers no functions here).
package ctrip.android.view.h5v2.plugin;

public class H5StoragePlugin extends H5Plugin {
    public String TAG = "Storage_a";
}
