/*
 * Handles a tap on a holiday in the bar: it jumps the list to that holiday's month with scrollTo,
 * then posts HolidayItemRunnable on the fragment's handler to highlight the day 300 ms later.
 */
package ctrip.basebusiness.ui.calendar;

import ctrip.basebusiness.ui.calendar.CalendarDataManager.CalendarDay;
import ctrip.basebusiness.ui.scroll.CycleScrollView;

import java.util.ArrayList;

/**
 * Scrolls the calendar to a clicked holiday and highlights it shortly after.
 */
class HolidayItemClickListener implements CycleScrollView.OnItemClickListener {

    /**
     * Holiday CalendarDay objects, indexed by the bar's item position.
     */
    final ArrayList items;
    final CtripCalendarViewBase base;

    HolidayItemClickListener(CtripCalendarViewBase ctripCalendarViewBase,
                             ArrayList holidays) {
        base = ctripCalendarViewBase;
        items = holidays;
    }

    @Override
    public boolean onItemClick(int position) {
        base.scrollTo(((CalendarDay) items.get(position)).getDate());
        base.mHandler.postDelayed(new HolidayItemRunnable(this, position), 300);
        return true;
    }
}
