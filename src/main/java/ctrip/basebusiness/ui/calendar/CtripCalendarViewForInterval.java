/*
 * Keeps a left and a right date, taken from the model at start, and gives both to every week row
 * so the rows draw the whole range. Each tap either restarts the range at the tapped day or closes
 * it at that day. It then redraws the list and reports the new selection to the subclass hooks and
 * to any interval or double-select listener.
 */
package ctrip.basebusiness.ui.calendar;

import ctrip.basebusiness.ui.calendar.CalendarDataManager.CalendarDay;

import java.util.Calendar;

/**
 * Calendar for a range: the first tap picks the left date, the next later one the right date (the
 * same day only when the model allows it); an earlier day starts the range again.
 */
public class CtripCalendarViewForInterval extends CtripCalendarViewForSingle {
    protected Calendar mLeftDate;
    protected Calendar mRightDate;

    @Override
    protected void prepareData() {
        // super sets mModel, so it must run before the model is read here.
        super.prepareData();
        mLeftDate = mModel.getmSelectedDate();
        mRightDate = mModel.getmReturnSelectedDate();
    }

    public void setSelectTips(String label, String tips, boolean isLeft) {
        setTipText(label + " " + tips);
    }

    @Override
    protected void setValue(CtripWeekViewBase view) {
        view.setSelectDates(mLeftDate, mRightDate);
    }

    @Override
    protected void onDateSelected(CalendarDay day) {
        Calendar date = day.getDate();
        boolean sameDay = CalendarUtil.isSameDay(date, mLeftDate);
        // Restarts when nothing is picked yet, when a range is already complete, when the tap is
        // earlier than the left date, or when the left date is tapped again and the model forbids
        // same-day ranges. Example: left is the 3rd and a tap on the 1st makes the 1st the new
        // left; a later tap on the 5th then closes the range 1st to 5th.
        if (mLeftDate == null || mRightDate != null || (!sameDay && date.before(mLeftDate))
                || (sameDay && !mModel.isCanChooseSameDayForInterval())) {
            mLeftDate = date;
            mRightDate = null;
            refreshListView();
            CalendarSelection selection = new CalendarSelection(mLeftDate, null);
            onLeftDateSelected(selection);
            if (calendarIntervalSelectListener != null) {
                calendarIntervalSelectListener.onLeftDateSelected(selection);
            }
        } else {
            mRightDate = date;
            refreshListView();
            CalendarSelection selection = new CalendarSelection(mLeftDate, mRightDate);
            onRightDataSelected(selection);
            if (calendarIntervalSelectListener != null) {
                calendarIntervalSelectListener.onRightDataSelected(selection);
            }
            if (calendarDoubleSelectListener != null) {
                calendarDoubleSelectListener.onCalendarDoubleSelected(mLeftDate, mRightDate);
            }
        }
    }
}
