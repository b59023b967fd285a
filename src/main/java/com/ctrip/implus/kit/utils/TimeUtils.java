package com.ctrip.implus.kit.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times shown in the chat and the conversation lists: the clock time for today, the date with it
 * for earlier days, and the year only when it is not this year.
 */
public class TimeUtils {

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameYear(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }

    private static String format(long time, String fmt) {
        return new SimpleDateFormat(fmt, Locale.getDefault()).format(new Date(time));
    }

    /**
     * onlyTime gives the clock time under a message; otherwise the day of the separator line.
     */
    public static String getChatTimeStr(Context context, long time, boolean onlyTime) {
        if (onlyTime) {
            return format(time, "HH:mm");
        }
        long now = System.currentTimeMillis();
        if (isSameDay(time, now)) {
            return format(time, "HH:mm");
        }
        return format(time, isSameYear(time, now) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
    }

    public static String getNotifyChatTimeStr(Context context, long time) {
        return format(time, isSameYear(time, System.currentTimeMillis()) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
    }

    /**
     * A conversation's last activity: the time today, the date within this year, the full date
     * before it. 0 or less gives an empty text.
     */
    public static String getConversationTimeStr(Context context, long time) {
        if (time <= 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        if (isSameDay(time, now)) {
            return format(time, "HH:mm");
        }
        return format(time, isSameYear(time, now) ? "MM-dd" : "yyyy-MM-dd");
    }
}
