// Stand-in for Tencent Matrix (the APM trace engine, not served by Maven Central): its background thread,
// where monitors post their work.
package com.tencent.matrix.util;

import android.os.Handler;
import android.os.HandlerThread;

public class MatrixHandlerThread {
    private static volatile Handler defaultHandler;

    public static synchronized Handler getDefaultHandler() {
        if (defaultHandler == null) {
            HandlerThread thread = new HandlerThread("default_matrix_thread");
            thread.start();
            defaultHandler = new Handler(thread.getLooper());
        }
        return defaultHandler;
    }
}
