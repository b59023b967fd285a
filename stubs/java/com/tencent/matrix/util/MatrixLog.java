// Stand-in for Tencent Matrix (the APM trace engine, not served by Maven Central): its log, which an
// app may route to its own.
package com.tencent.matrix.util;

import android.util.Log;

public class MatrixLog {
    public interface MatrixLogImp {
        void v(String tag, String format, Object... params);

        void i(String tag, String format, Object... params);

        void w(String tag, String format, Object... params);

        void d(String tag, String format, Object... params);

        void e(String tag, String format, Object... params);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... params);
    }

    private static volatile MatrixLogImp imp;

    public static void setMatrixLogImp(MatrixLogImp logImp) {
        imp = logImp;
    }

    public static void i(String tag, String format, Object... params) {
        if (imp != null) {
            imp.i(tag, format, params);
        } else {
            Log.i(tag, String.format(format, params));
        }
    }

    public static void e(String tag, String format, Object... params) {
        if (imp != null) {
            imp.e(tag, format, params);
        } else {
            Log.e(tag, String.format(format, params));
        }
    }
}
