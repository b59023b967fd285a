// Stand-in for the platform Hybrid container's built-in Page plugin, reached by pages as Page_a
// (the platform's Hybrid library, not rebuilt; it offers no functions here).
package ctrip.android.view.h5v2.plugin;

public class H5PagePlugin extends H5Plugin {
    public String TAG = "Page_a";
}
