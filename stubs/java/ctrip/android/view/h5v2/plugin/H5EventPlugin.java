// Stand-in for the platform Hybrid container's built-in Event plugin, reached by pages as Event_a
// (the platform's Hybrid library, not rebuilt; it offers no functions here).
package ctrip.android.view.h5v2.plugin;

public class H5EventPlugin extends H5Plugin {
    public String TAG = "Event_a";
}
