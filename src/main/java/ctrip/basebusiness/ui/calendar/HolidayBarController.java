/*
 * Turns a list of holiday days into centred text items and adds them to the scroll bar, all inside
 * the constructor; nothing is kept after it runs.
 */
package ctrip.basebusiness.ui.calendar;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import ctrip.basebusiness.ui.calendar.CalendarDataManager.CalendarDay;
import ctrip.basebusiness.ui.scroll.CycleScrollView;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fills the holiday bar with one entry per holiday ("国庆节 10月1日"); a tap scrolls to it.
 */
class HolidayBarController {

    HolidayBarController(ArrayList<CalendarDay> holidays, CycleScrollView bar, Activity activity) {
        int padding = DeviceUtil.getPixelFromDip(10);
        for (CalendarDay day : holidays) {
            Calendar date = day.getDate();
            TextView item = new TextView(activity);
            item.setGravity(Gravity.CENTER);
            // 10dp at the sides and 5dp above and below.
            item.setPadding(padding, padding / 2, padding, padding / 2);
            // Calendar.MONTH counts from 0, hence the +1: MONTH 9 and day 1 give 10月1日.
            item.setText(day.getHolidayName() + " " + (date.get(Calendar.MONTH) + 1) + "月" + date.get(Calendar.DAY_OF_MONTH) + "日");
            bar.addItem(item);
        }
    }
}
