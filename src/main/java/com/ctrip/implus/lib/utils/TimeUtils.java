/*
 * Formats epoch milliseconds or a Date as text in the device's default locale and time zone. A
 * missing time is replaced by the current time, and a missing or rejected pattern by a fixed one.
 */
package com.ctrip.implus.lib.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * Second-precision pattern, e.g. 0 gives the epoch instant shown in local time.
     */
    public static String getConnSyncDate(long time) {
        return getFormatTime(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getFormatTime(long time, String fmt) {
        // Negative times become null, which the overload below replaces with the current time;
        // zero is kept as the epoch.
        return getFormatTime(time < 0 ? null : new Date(time), fmt);
    }

    public static String getFormatTime(Date date, String fmt) {
        try {
            if (date == null) {
                date = new Date(System.currentTimeMillis());
            }

            if (TextUtils.isEmpty(fmt)) {
                // A null or empty pattern falls back to millisecond precision.
                fmt = "yyyy-MM-dd HH:mm:ss SSS";
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fmt, Locale.getDefault());

            String formatTime = simpleDateFormat.format(date);

            return formatTime;
        } catch (Exception e) {
            // An invalid pattern makes the SimpleDateFormat constructor throw
            // IllegalArgumentException; the date is then formatted with the second-precision
            // pattern, so the method returns text instead of throwing.
            if (date == null) {
                date = new Date(System.currentTimeMillis());
            }

            String formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);

            return formatTime;
        }
    }
}
