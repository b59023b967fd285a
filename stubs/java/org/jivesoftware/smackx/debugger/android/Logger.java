// Stand-in for the debug logger that the IM vendor's build of Smack adds to its Android debugger
// package (not part of Smack as served on Maven Central): writes the reconnection log lines to
// android.util.Log.
package org.jivesoftware.smackx.debugger.android;

import android.util.Log;

public final class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getLogger() {
        return INSTANCE;
    }

    public void wirteLog(String message, Throwable throwable) {
        if (throwable == null) {
            Log.i("SMACK", message);
        } else {
            Log.w("SMACK", message, throwable);
        }
    }
}
