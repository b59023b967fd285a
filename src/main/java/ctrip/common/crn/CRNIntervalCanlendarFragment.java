/*
 * Interval date picker screen launched by CRNCalendarPlugin.showCalendar. It reads the
 * CtripCalendarModel from its arguments, applies the tips and day data, and records left and right
 * picks. Once both picks exist, it posts an IntervalChooseEvent carrying the model's id and
 * finishes its activity. The plugin's event bus subscriber uses that id to find and answer the
 * stored JS callback.
 */
package ctrip.common.crn;

import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.basebusiness.ui.calendar.CalendarSelection;
import ctrip.basebusiness.ui.calendar.CtripCalendarModel;
import ctrip.basebusiness.ui.calendar.CtripCalendarViewForInterval;

import java.util.Calendar;

public class CRNIntervalCanlendarFragment extends CtripCalendarViewForInterval {
    private CtripCalendarModel model;
    private Calendar mLeftCalendar;
    private Calendar mRightCalendar;
    private String mEventId;
    private String mLeftTips;
    private String mRightTips;
    private String mLeftLabel;
    private String mRightLabel;

    /**
     * Both handlers call this, so nothing is posted until the second of the two picks arrives.
     */
    private void triggerCallback() {
        if (mLeftCalendar != null && mRightCalendar != null) {
            IntervalChooseEvent event = new IntervalChooseEvent();
            event.eventId = mEventId;
            event.leftDate = mLeftCalendar;
            event.rightDate = mRightCalendar;
            event.calendarModel = model;

            CtripEventBus.post(event);

            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // With no model, the event id, tips and labels stay null, and a posted event would carry a
        // null id.
        this.model = (CtripCalendarModel) getArguments().getSerializable("key_CtripCalendarModel");

        if (this.model != null) {
            this.mEventId = this.model.getId();

            this.mLeftTips = this.model.getLeftTips();
            this.mRightTips = this.model.getRightTips();
            this.mLeftLabel = this.model.getLeftLabel();
            this.mRightLabel = this.model.getRightLabel();

            if (!TextUtils.isEmpty(this.model.getTipsMessage())) {
                this.setTipText(this.model.getTipsMessage());
            }
            // Shares the single picker's parsing so both modes fill allDates the same way.
            CRNSingleCanlendarFragment.parseCalendarModel(this.model, allDates);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears both picks so the event waits for a fresh left and right selection.
        this.mLeftCalendar = null;
        this.mRightCalendar = null;
    }

    @Override
    public void onLeftDateSelected(CalendarSelection selection) {
        super.onLeftDateSelected(selection);
        this.mLeftCalendar = selection.leftDate;

        // A tip is shown only when its text is non-empty and its label is non-null.
        if (!TextUtils.isEmpty(this.mLeftTips) && this.mLeftLabel != null) {
            this.setSelectTips(this.mLeftLabel, this.mLeftTips, true);
        }
        triggerCallback();
    }

    @Override
    public void onRightDataSelected(CalendarSelection selection) {
        super.onRightDataSelected(selection);
        this.mRightCalendar = selection.rightDate;

        if (!TextUtils.isEmpty(this.mRightTips) && this.mRightLabel != null) {
            this.setSelectTips(this.mRightLabel, this.mRightTips, false);
        }
        triggerCallback();
    }

    /**
     * Consumed by CRNCalendarPlugin, which converts both dates with the model's time zone rule
     * before answering.
     */
    public static class IntervalChooseEvent {
        public String eventId;
        public Calendar leftDate;
        public Calendar rightDate;
        public CtripCalendarModel calendarModel;
    }
}
