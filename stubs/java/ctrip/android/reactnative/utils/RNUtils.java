// Stand-in for the CRN host's utilities (the platform's React Native host, not rebuilt).
package ctrip.android.reactnative.utils;

import java.util.Calendar;
import java.util.TimeZone;

public class RNUtils {
    /** A calendar at the given epoch milliseconds, in China's time zone when isGMT08. */
    public static Calendar getCalendar(long timeMillis, boolean isGMT08) {
        Calendar calendar = isGMT08 ? Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00")) : Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }
}
