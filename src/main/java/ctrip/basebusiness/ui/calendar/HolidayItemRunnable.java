/*
 * Delayed step of a holiday click: it looks up the clicked holiday by position in the listener's
 * list and animates its date among the calendar rows now on screen.
 */
package ctrip.basebusiness.ui.calendar;

import ctrip.basebusiness.ui.calendar.CalendarDataManager.CalendarDay;

class HolidayItemRunnable implements Runnable {
    private final HolidayItemClickListener listener;
    private final int position;

    HolidayItemRunnable(HolidayItemClickListener holidayItemClickListener, int position) {
        listener = holidayItemClickListener;
        this.position = position;
    }

    @Override
    public void run() {
        listener.base.animateSelectHoliday(((CalendarDay) listener.items.get(position)).getDate());
    }
}
