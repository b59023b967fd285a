// Stand-in for the travel platform's foundation library: DateUtil's date text and arithmetic.
// Date strings are "yyyyMMddHHmmss".
package ctrip.foundation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {
    private static final String STAMP = "yyyyMMddHHmmss";

    public static Calendar getCurrentCalendar() {
        return CtripTime.getCurrentCalendar();
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat(STAMP, Locale.US).format(getCurrentCalendar().getTime());
    }

    /**
     * Formats by type: 1 "yyyy-MM-dd", 2 "yyyy-MM-dd HH:mm:ss", 3 "yyyyMMdd", 4 "HH:mm", else
     * "yyyyMMddHHmmss".
     */
    public static String getCalendarStrBySimpleDateFormat(Calendar calendar, int type) {
        if (calendar == null) {
            return "";
        }
        String pattern;
        switch (type) {
            case 1:
                pattern = "yyyy-MM-dd";
                break;
            case 2:
                pattern = "yyyy-MM-dd HH:mm:ss";
                break;
            case 3:
                pattern = "yyyyMMdd";
                break;
            case 4:
                pattern = "HH:mm";
                break;
            default:
                pattern = STAMP;
        }
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    /**
     * first minus second, in milliseconds, after cutting both to the level: 1 year, 2 month,
     * 3 day, 4 hour, 5 minute, else to the second. Unreadable text counts as 0.
     */
    public static long compareDateStringByLevel(String first, String second, int level) {
        Calendar a = parse(first);
        Calendar b = parse(second);
        if (a == null || b == null) {
            return 0;
        }
        truncate(a, level);
        truncate(b, level);
        return a.getTimeInMillis() - b.getTimeInMillis();
    }

    private static Calendar parse(String text) {
        if (text == null || text.length() < 8) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(STAMP.substring(0, Math.min(text.length(), STAMP.length())), Locale.US);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(text));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    private static void truncate(Calendar c, int level) {
        int[] fields = {Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        c.set(Calendar.MILLISECOND, 0);
        for (int i = Math.max(level, 1) - 1; i < fields.length && level >= 1 && level <= 5; i++) {
            c.set(fields[i], fields[i] == Calendar.DAY_OF_MONTH ? 1 : 0);
        }
    }

    /** Whole months from the first date's month to the second's. */
    public static int getCalenderMonthDuration(Calendar start, Calendar end) {
        if (start == null || end == null) {
            return 0;
        }
        return (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
    }
}
