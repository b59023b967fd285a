package com.ctrip.implus.kit.model;

import java.util.List;

/**
 * The work schedule's week: the day names shown, Monday first, in the app's language.
 */
public class WorkTimeModel {
    public static List<String> WEEK_NAME;
}
