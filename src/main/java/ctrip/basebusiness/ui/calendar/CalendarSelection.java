package ctrip.basebusiness.ui.calendar;

import java.util.Calendar;

/**
 * The two ends of an interval chosen in the calendar; an end not chosen yet is null.
 */
public class CalendarSelection {
    public Calendar leftDate;
    public Calendar rightDate;

    public CalendarSelection(Calendar leftDate, Calendar rightDate) {
        this.leftDate = leftDate;
        this.rightDate = rightDate;
    }
}
