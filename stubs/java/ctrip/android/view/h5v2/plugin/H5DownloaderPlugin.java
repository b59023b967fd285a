// Stand-in for the platform Hybrid container's built-in Downloader plugin, reached by pages as Downloader_a
// (the platform's Hybrid library, not rebuilt; it offers no functions here).
package ctrip.android.view.h5v2.plugin;

public class H5DownloaderPlugin extends H5Plugin {
    public String TAG = "Downloader_a";
}
