/*
 * A calendar screen for picking one date, set up from a calendar model passed in the fragment
 * arguments. loadData reads that model, shows its tip text and decorates each day cell through
 * parseCalendarModel, matching days to the model's maps by "yyyyMMdd" keys. onActivityCreated
 * installs a selection listener. The listener drops taps on days configured as disabled. For any
 * other tap it posts a CalendarSelectEvent on the event bus and then finishes the host activity.
 * mAllModelConfig and mEventId are written in loadData and read by the listener, so a selection
 * made before loadData runs carries null model and id.
 */
package ctrip.common.crn;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.basebusiness.ui.calendar.CalendarDataManager.CalendarDay;
import ctrip.basebusiness.ui.calendar.CtripCalendarModel;
import ctrip.basebusiness.ui.calendar.CtripCalendarViewBase;
import ctrip.basebusiness.ui.calendar.CtripCalendarViewForSingle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Selection behaviour comes from the single-select base view; this subclass only adds model-driven
 * decoration and the event-bus result.
 */
public class CRNSingleCanlendarFragment extends CtripCalendarViewForSingle {

    /**
     * Null when the argument is missing or not set; in that case no day is decorated and the
     * listener skips its disabled check.
     */
    private CtripCalendarModel mAllModelConfig;
    private String mEventId;

    /**
     * Event-bus payload for one selection; eventId is the model's id, so a receiver can tell which
     * request the date answers.
     */
    public static class CalendarSelectEvent {
        public Calendar date;
        public CtripCalendarModel model;
        public String eventId;
    }

    /**
     * Static and stateless, so it can decorate day lists outside this fragment too. Later sources
     * override earlier ones for the first subtitle color: grey for a mapped subtitle, then
     * firstSubTitlesColor, then dateColors, then a highlighted day config. A null model or null
     * list returns without changes.
     */
    public static void parseCalendarModel(CtripCalendarModel allModelConfig, ArrayList<ArrayList<CalendarDay>> allDates) {
        if (allModelConfig == null || allDates == null) return;

        // Any value other than blue or green, including null, gets the same red as "red", because
        // equalsIgnoreCase(null) is false.
        int subtitleColor;
        if ("blue".equalsIgnoreCase(allModelConfig.getSubTitleColorType())) {
            subtitleColor = 0xFF19A0F0;
        } else if ("green".equalsIgnoreCase(allModelConfig.getSubTitleColorType())) {
            subtitleColor = 0xFF2EB02C;
        } else if ("red".equalsIgnoreCase(allModelConfig.getSubTitleColorType())) {
            subtitleColor = 0xFFFF3513;
        } else {
            subtitleColor = 0xFFFF3513;
        }

        Map<String, String> titles = allModelConfig.getFirstSubTitlesForDates();
        // Missing maps become empty maps, so the per-day lookups below need no null checks.
        if (titles == null) {
            titles = new HashMap<>();
        }
        Map<String, String> colorTitles = allModelConfig.getFirstSubTitlesColorForDates();
        if (colorTitles == null) {
            colorTitles = new HashMap<>();
        }

        Map<String, Object> dayConfigMap = allModelConfig.getDayConfig();

        Map<String, String> dateColors = allModelConfig.getDateColors();

        // Created per call, not shared, because SimpleDateFormat keeps mutable state.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        for (ArrayList<CalendarDay> columnData : allDates) {
            if (columnData == null || columnData.isEmpty()) {
                continue;
            }

            for (CalendarDay day : columnData) {
                if (day == null || day.getCalendar() == null) {
                    continue;
                }

                Calendar calendar = day.getCalendar();
                // The formatter takes each day's own time zone, so the key is that calendar's
                // local date rather than the device's; once set, the zone carries over to later
                // days.
                if (null != calendar.getTimeZone()) {
                    sdf.setTimeZone(calendar.getTimeZone());
                }
                String ymd = sdf.format(calendar.getTime());

                String subTitle = titles.get(ymd);
                // The default grey is applied only when a subtitle exists; a color entry without a
                // subtitle still sets the color below.
                if (!TextUtils.isEmpty(subTitle)) {
                    day.setFirstSubTitle(subTitle);
                    day.setFirstSubTitleColor(0xFF999999);
                }
                String subTitleColor = colorTitles.get(ymd);
                if (!TextUtils.isEmpty(subTitleColor)) {
                    // Color.parseColor throws IllegalArgumentException for an unknown string such
                    // as "bluish"; the exception is swallowed and the earlier color stays.
                    try {
                        day.setFirstSubTitleColor(Color.parseColor(subTitleColor));
                    } catch (Exception ignored) {
                    }
                }

                // Runs after colorTitles, so a dateColors entry for the same date wins.
                if (null != dateColors && !dateColors.isEmpty() && !TextUtils.isEmpty(dateColors.get(ymd))) {
                    try {
                        day.setFirstSubTitleColor(Color.parseColor(dateColors.get(ymd)));
                    } catch (Exception ignored) {
                    }
                }

                if (null != dayConfigMap && !dayConfigMap.isEmpty()) {
                    Object value = dayConfigMap.get(ymd);
                    // Values of any other type under a date key are ignored.
                    if (value instanceof CRNCalendarPlugin.CalendarDayConfig) {
                        CRNCalendarPlugin.CalendarDayConfig config = (CRNCalendarPlugin.CalendarDayConfig) value;
                        // A disabled day skips title, highlight and second subtitle, but the
                        // subtitle and colors already set from the maps above stay on it.
                        if (config.disable) {
                            day.disable();
                            continue;
                        }

                        if (!TextUtils.isEmpty(config.title)) {
                            day.setFirstSubTitle(config.title);
                        }

                        // The highlight overrides every color chosen above for this day.
                        if (config.highligtTitle) {
                            day.setFirstSubTitleColor(0xFFFF3513);
                        }

                        if (!TextUtils.isEmpty(config.subTitle)) {
                            // Only the second subtitle uses the color picked from the model's
                            // color type.
                            day.setSecondSubTitle(config.subTitle);
                            day.setSecondSubTitleColor(subtitleColor);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void loadData() {
        // Parsing runs after the base load, so it decorates whatever allDates holds at that point.
        super.loadData();

        // The key must match the one the launching code used when it put the model into the
        // arguments bundle.
        mAllModelConfig = (CtripCalendarModel) getArguments().getSerializable("key_CtripCalendarModel");
        if (mAllModelConfig != null) {
            mEventId = mAllModelConfig.getId();

            if (!TextUtils.isEmpty(mAllModelConfig.getTipsMessage())) {
                setTipText(mAllModelConfig.getTipsMessage());
            }
            parseCalendarModel(mAllModelConfig, allDates);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replaces any single-select listener set earlier on this view.
        setCalendarSingleSelectListener(new CtripCalendarViewBase.SingleSelectListener() {

            // The listener has its own formatter in the default time zone, unlike
            // parseCalendarModel, which uses each day's zone.
            private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

            @Override
            public void onCalendarSingleSelected(Calendar selectedDateTime) {
                if (mAllModelConfig != null) {
                    Map<String, Object> dayConfigMap = mAllModelConfig.getDayConfig();

                    if (dayConfigMap != null && !dayConfigMap.isEmpty()) {
                        Object object = dayConfigMap.get(sdf.format(selectedDateTime.getTime()));

                        if (object instanceof CRNCalendarPlugin.CalendarDayConfig) {
                            CRNCalendarPlugin.CalendarDayConfig config = (CRNCalendarPlugin.CalendarDayConfig) object;

                            // A tap on a disabled date returns silently: no event is posted and
                            // the screen stays open.
                            if (config.disable) {
                                return;
                            }
                        }
                    }
                }

                // Posted even when the model is null; the event then carries null model and id.
                CalendarSelectEvent event = new CalendarSelectEvent();
                event.date =  selectedDateTime;
                event.eventId = mEventId;
                event.model = mAllModelConfig;
                CtripEventBus.post(event);

                // The event is posted before finishing. getActivity() is null once the fragment is
                // detached, which is why it is checked.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }
}
