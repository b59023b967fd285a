// Stand-in for the platform Hybrid container's built-in UBT plugin, reached by pages as UBT_a
// (the platform's Hybrid library, not rebuilt; it offers no functions here).
package ctrip.android.view.h5v2.plugin;

public class H5UBTPlugin extends H5Plugin {
    public String TAG = "UBT_a";
}
