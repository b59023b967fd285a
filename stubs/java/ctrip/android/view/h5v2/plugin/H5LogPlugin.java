// Stand-in for the platform Hybrid container's built-in Log plugin, reached by pages as Log_a
// (the platform's Hybrid library, not rebuilt; it offers no functions here).
package ctrip.android.view.h5v2.plugin;

public class H5LogPlugin extends H5Plugin {
    public String TAG = "Log_a";
}
