// Stand-in for the travel platform's foundation library: an exception with its stack as text.
package ctrip.foundation.util;

import android.util.Log;

public class ExceptionUtil {
    public static String getExceptionDetailInfor(Throwable t) {
        return t == null ? "" : Log.getStackTraceString(t);
    }
}
