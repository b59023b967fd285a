package com.ctrip.implus.kit.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date helpers of the IM kit.
 */
public class DateUtil {

    /**
     * The times of the given date's day from 00:00 on, every intervalMinutes, up to the last one
     * before the next day.
     */
    public static List<Date> getDateByInterval(Date date, int intervalMinutes) {
        List<Date> dates = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        while (calendar.get(Calendar.DAY_OF_YEAR) == day) {
            dates.add(calendar.getTime());
            calendar.add(Calendar.MINUTE, intervalMinutes);
        }
        return dates;
    }
}
