package com.ctrip.implus.kit.model;

import android.text.TextUtils;

import com.ctrip.implus.lib.network.model.WorkingScheduleInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Texts of an agent's work schedule: one line a working weekday with its time spans, and lists of
 * dates.
 */
public class WorkTimeConverter {

    /**
     * The weekday lists of the schedule, Monday first, in the order of WorkTimeModel.WEEK_NAME.
     */
    public static List<List<String>> weekTimes(WorkingScheduleInfo info) {
        return Arrays.asList(info.getMon(), info.getTue(), info.getWed(), info.getThu(), info.getFri(),
                info.getSat(), info.getSun());
    }

    /**
     * "Monday 09:00-12:00, 13:00-18:00" and so on, one line a day that has time spans; "" when no
     * day has.
     */
    public static String formatWorkTime(WorkingScheduleInfo info) {
        StringBuilder builder = new StringBuilder();
        List<List<String>> week = weekTimes(info);
        for (int i = 0; i < week.size(); i++) {
            List<String> times = week.get(i);
            if (times == null || times.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(WorkTimeModel.WEEK_NAME.get(i)).append(' ').append(TextUtils.join(", ", times));
        }
        return builder.toString();
    }

    public static String formatDates(List<String> dates) {
        return dates == null ? "" : TextUtils.join(", ", dates);
    }
}
