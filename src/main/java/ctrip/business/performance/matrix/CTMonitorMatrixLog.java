/*
 * Wraps each Matrix log call in String.format and passes the text to LogUtil at the matching
 * level. Verbose maps to debug, and printErrStackTrace also passes the throwable along.
 */
package ctrip.business.performance.matrix;

import com.tencent.matrix.util.MatrixLog;

import ctrip.foundation.util.LogUtil;

/**
 * Sends the trace engine's own log lines to the app's log.
 */
public class CTMonitorMatrixLog implements MatrixLog.MatrixLogImp {
    @Override
    public void v(String tag, String format, Object... params) {
        // String.format throws IllegalFormatException when the format and params disagree, so such
        // a bad call fails here instead of being logged.
        LogUtil.d(tag, String.format(format, params));
    }

    @Override
    public void i(String tag, String format, Object... params) {
        LogUtil.i(tag, String.format(format, params));
    }

    @Override
    public void d(String tag, String format, Object... params) {
        LogUtil.d(tag, String.format(format, params));
    }

    @Override
    public void w(String tag, String format, Object... params) {
        LogUtil.w(tag, String.format(format, params));
    }

    @Override
    public void e(String tag, String format, Object... params) {
        LogUtil.e(tag, String.format(format, params));
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... params) {
        LogUtil.e(tag, String.format(format, params), tr);
    }
}
