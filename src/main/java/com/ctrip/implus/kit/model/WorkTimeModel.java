package com.ctrip.implus.kit.model;

import java.util.Arrays;
import java.util.List;

/**
 * The week as the work schedule shows it: the day names from Monday to Sunday, refreshed in the
 * current language when the conversation page starts.
 */
public class WorkTimeModel {
    public static List<String> WEEK_NAME = Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
            "Saturday", "Sunday");
}
