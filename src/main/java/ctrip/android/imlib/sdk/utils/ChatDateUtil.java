/*
 * Time helpers: one returns a Calendar in the device's default zone, the other a timestamp built
 * from the current GMT+8 wall-clock time.
 */
package ctrip.android.imlib.sdk.utils;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ChatDateUtil {
    public static Calendar getCurrentCalendar() {
        TimeZone myTimeZone = TimeZone.getDefault();
        return Calendar.getInstance(myTimeZone);
    }

    public static long getBeijingTimeStamp() {
        long timeStamp = 0;
        try {
            TimeZone timeZoneBJ = TimeZone.getTimeZone("GMT+08");
            Calendar calendarInBJ = Calendar.getInstance();
            calendarInBJ.setTimeZone(timeZoneBJ);
            calendarInBJ.setTimeInMillis(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            formatter.setTimeZone(timeZoneBJ);
            // The current instant is formatted as GMT+8 wall-clock text and parsed back as if it
            // were in the device zone, so the result is shifted by the zone difference; e.g. on a
            // UTC device at 00:00 UTC the text reads 08:00, which parses to 08:00 UTC, eight hours
            // ahead, while in a GMT+8 zone it equals the current time.
            String curBjDate = formatter.format(calendarInBJ.getTime());
            formatter.setTimeZone(TimeZone.getDefault());
            Date parsed = formatter.parse(curBjDate);
            timeStamp = parsed.getTime();
        } catch (ParseException e) {
            // If parsing fails, the plain current time is returned instead.
            return System.currentTimeMillis();
        }
        return timeStamp;
    }
}
