/*
 * Small calendar helpers: the status bar height in pixels, and a same-day test for two Calendar
 * objects.
 */
package ctrip.basebusiness.ui.calendar;

import android.content.res.Resources;

import java.util.Calendar;

public class CalendarUtil {

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks up the platform's status_bar_height dimension by name in the system resources;
        // returns 0 when there is no such entry.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Two nulls count as the same day; one null does not.
     */
    public static boolean isSameDay(Calendar a, Calendar b) {
        if (a == null || b == null) {
            return a == b;
        }
        // Compares year and day of year, each in its own Calendar's time zone, so times of day are
        // ignored: 1 March 08:00 and 1 March 23:59 match.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
