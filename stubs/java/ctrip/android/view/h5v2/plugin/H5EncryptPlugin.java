// Stand-in for the platform Hybrid container's built-in Encrypt plugin, reached by pages as Encrypt_a
// (the platform's Hybrid library, not rebuilt; it offers no functions here).
package ctrip.android.view.h5v2.plugin;

public class H5EncryptPlugin extends H5Plugin {
    public String TAG = "Encrypt_a";
}
