/*
 * Reads the calendar model from the fragment arguments and hands its month count, first and last
 * date and selected day to the base calendar. After the base builds the month lists, every day
 * outside those bounds is disabled. The view then scrolls to the selected day, or to the first
 * date when none is selected. Each tap stores the day and reports a copy of it.
 */
package ctrip.basebusiness.ui.calendar;

import android.widget.TextView;

import ctrip.basebusiness.ui.calendar.CalendarDataManager.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Calendar for one day: days outside the model's first and last date cannot be picked; a tap
 * picks the day and hands it to the single-select listener.
 */
public class CtripCalendarViewForSingle extends CtripCalendarViewBase {
    protected CtripCalendarModel mModel;
    protected Calendar mSelectedDate;

    @Override
    protected void prepareData() {
        super.prepareData();
        mModel = (CtripCalendarModel) getArguments().getSerializable("key_CtripCalendarModel");
        // A count of zero or less keeps the base's own month count.
        if (mModel.getnTotalMonth() > 0) {
            nTotalMonth = mModel.getnTotalMonth();
        }
        mMinDate = mModel.getmMinDate();
        mMaxDate = mModel.getmMaxDate();
        mSelectedDate = mModel.getmSelectedDate();
        setOpenViewCalendar(mModel.isOpenViewCalendar());
    }

    @Override
    protected void loadData() {
        super.loadData();
        for (ArrayList<CalendarDay> month : allDates) {
            for (CalendarDay day : month) {
                Calendar date = day.getDate();
                if (date != null && (outOfRange(date, mMinDate, true) || outOfRange(date, mMaxDate, false))) {
                    day.disable();
                }
            }
        }
    }

    private static boolean outOfRange(Calendar date, Calendar limit, boolean lower) {
        // A null limit leaves that side open, and a day equal to the limit stays pickable.
        // Example: with the first date on the 10th, the 9th is disabled and the 10th is not.
        if (limit == null || CalendarUtil.isSameDay(date, limit)) {
            return false;
        }
        return lower ? date.before(limit) : date.after(limit);
    }

    @Override
    protected void initView() {
        TextView title = mTitleView.findViewById(R.id.calendar_title_text);
        if (title != null && mModel.getTitleText() != null) {
            title.setText(mModel.getTitleText());
        }
        scrollToDayInternal(mSelectedDate != null ? mSelectedDate : mMinDate);
    }

    @Override
    protected void setValue(CtripWeekViewBase view) {
        view.setSelectDates(mSelectedDate, null);
    }

    @Override
    protected void onDateSelected(CalendarDay date) {
        mSelectedDate = date.getDate();
        super.onDateSelected(date);
        if (calendarSingleSelectListener != null) {
            // The listener gets a clone, so changing it does not move mSelectedDate.
            calendarSingleSelectListener.onCalendarSingleSelected((Calendar) mSelectedDate.clone());
        }
    }
}
