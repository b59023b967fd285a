/*
 * Carries a calendar page's options as one Serializable object, made by
 * CalendarSelectExchangeModelBuilder and read through the getters. Most builder setters write
 * straight into the model the builder holds. The min and max dates and the subtitle colour type
 * are kept on the builder as public fields and copied into the model only in creat. The builder
 * owns a single model, so each creat returns that same instance, and later setter calls still
 * change it.
 */
package ctrip.basebusiness.ui.calendar;

import android.graphics.Color;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Map;

/**
 * Everything a calendar page is opened with; made by CalendarSelectExchangeModelBuilder and
 * handed to the fragment as the "key_CtripCalendarModel" argument.
 */
public class CtripCalendarModel implements Serializable {
    /**
     * Set only by the builder's constructor; getBizType returns it as a decimal string, so 12
     * becomes "12".
     */
    private int bizCode;
    private String id;
    private Calendar mMinDate;
    private Calendar mMaxDate;
    private Calendar currentDate;
    private Calendar mSelectedDate;
    private Calendar mReturnSelectedDate;
    /**
     * Boxed, so it stays null until setGMT08 is called; isGMT08() then returns null, and unboxing
     * that into a boolean throws.
     */
    private Boolean isGMT08;
    private Map<String, String> firstSubTitlesForDates;
    private Map<String, String> firstSubTitlesColorForDates;
    private Map<String, Object> dayConfig;
    private Map<String, String> dateColors;
    private boolean isOpenViewCalendar;
    private String leftTips;
    private String rightTips;
    private String leftLabel;
    private String rightLabel;
    private int nTotalMonth;
    private String mTitleText;
    private String subTitleText;
    private boolean isInland;
    private boolean showHolidayBar;
    /**
     * These two start true and stay true unless the builder's setters turn them off.
     */
    private boolean showToday = true;
    private boolean showVacationIcon = true;
    private String tipsMessage;
    /**
     * Starts as the colour parsed from #666666; highLightTipsMessage replaces it with #FF7700.
     */
    private int tipsMessageColor = Color.parseColor("#666666");
    private boolean bCanChooseSameDay;
    private boolean canChooseSameDayForInterval;
    /**
     * Theme 0 unless setCalendarTheme is given a value of 0 or more.
     */
    private CtripCalendarTheme calendarTheme = new CtripCalendarTheme(0);
    private int titleBarColor;
    private boolean isShowFourLines;
    private boolean isDefaultDisable;
    private String subTitleColorType;
    /**
     * When this is non-null, CalendarLauncher's activity creates this class; when it is null, it
     * uses CtripCalendarViewForSingle.
     */
    private Class<?> calendarFragment;

    public String getId() { return id; }
    public String getBizType() { return String.valueOf(bizCode); }
    public Calendar getmMinDate() { return mMinDate; }
    public Calendar getmMaxDate() { return mMaxDate; }
    public Calendar getCurrentDate() { return currentDate; }
    public Calendar getmSelectedDate() { return mSelectedDate; }
    public Calendar getmReturnSelectedDate() { return mReturnSelectedDate; }
    /**
     * Returns the boxed value as it is, which is null when setGMT08 was never called.
     */
    public Boolean isGMT08() { return isGMT08; }
    public Map<String, String> getFirstSubTitlesForDates() { return firstSubTitlesForDates; }
    public Map<String, String> getFirstSubTitlesColorForDates() { return firstSubTitlesColorForDates; }
    public Map<String, Object> getDayConfig() { return dayConfig; }
    public Map<String, String> getDateColors() { return dateColors; }
    public boolean isOpenViewCalendar() { return isOpenViewCalendar; }
    public String getLeftTips() { return leftTips; }
    public String getRightTips() { return rightTips; }
    public String getLeftLabel() { return leftLabel; }
    public String getRightLabel() { return rightLabel; }
    public int getnTotalMonth() { return nTotalMonth; }
    public String getTitleText() { return mTitleText; }
    public boolean getShowHolidayBar() { return showHolidayBar; }
    public boolean getShowToday() { return showToday; }
    public boolean getShowVacationIcon() { return showVacationIcon; }
    public String getTipsMessage() { return tipsMessage; }
    public int getTipsMessageColor() { return tipsMessageColor; }
    public boolean isbCanChooseSameDay() { return bCanChooseSameDay; }
    public boolean isCanChooseSameDayForInterval() { return canChooseSameDayForInterval; }
    public CtripCalendarTheme getCalendarTheme() { return calendarTheme; }
    public int getTitleBarColor() { return titleBarColor; }
    public boolean getIsShowFourLines() { return isShowFourLines; }
    public boolean getIsDefaultDisable() { return isDefaultDisable; }
    public String getSubTitleColorType() { return subTitleColorType; }
    public Class<?> getCalendarFragment() { return calendarFragment; }

    public static class CalendarSelectExchangeModelBuilder {
        private final CtripCalendarModel model = new CtripCalendarModel();
        /**
         * These public fields can be set directly or through setmMinDate, setmMaxDate and the
         * field itself; creat copies them over the model every time, so a null here clears the
         * model's date.
         */
        public Calendar mMinDate;
        public Calendar mMaxDate;
        public String mSubTitleColorType;

        /**
         * The biz code is fixed at construction; no setter changes it later.
         */
        public CalendarSelectExchangeModelBuilder(int bizCode) {
            model.bizCode = bizCode;
        }

        public CalendarSelectExchangeModelBuilder setId(String id) { model.id = id; return this; }
        /**
         * Once set, the stored Boolean is never null again.
         */
        public CalendarSelectExchangeModelBuilder setGMT08(boolean gmt08) { model.isGMT08 = gmt08; return this; }
        public CalendarSelectExchangeModelBuilder setmMinDate(Calendar date) { mMinDate = date; return this; }
        public CalendarSelectExchangeModelBuilder setmMaxDate(Calendar date) { mMaxDate = date; return this; }
        public CalendarSelectExchangeModelBuilder setCurrentDate(Calendar date) { model.currentDate = date; return this; }
        public CalendarSelectExchangeModelBuilder setmSelectedDate(Calendar date) { model.mSelectedDate = date; return this; }
        public CalendarSelectExchangeModelBuilder setmReturnSelectedDate(Calendar date) { model.mReturnSelectedDate = date; return this; }
        public CalendarSelectExchangeModelBuilder setFirstSubTitlesForDates(Map<String, String> titles) { model.firstSubTitlesForDates = titles; return this; }
        public CalendarSelectExchangeModelBuilder setFirstSubTitlesColorForDates(Map<String, String> colors) { model.firstSubTitlesColorForDates = colors; return this; }
        public CalendarSelectExchangeModelBuilder setDayConfig(Map<String, Object> dayConfig) { model.dayConfig = dayConfig; return this; }
        public CalendarSelectExchangeModelBuilder setDateColors(Map<String, String> dateColors) { model.dateColors = dateColors; return this; }
        public CalendarSelectExchangeModelBuilder setIsOpenViewCalendar(boolean open) { model.isOpenViewCalendar = open; return this; }
        public CalendarSelectExchangeModelBuilder setLeftTips(String tips) { model.leftTips = tips; return this; }
        public CalendarSelectExchangeModelBuilder setRightTips(String tips) { model.rightTips = tips; return this; }
        public CalendarSelectExchangeModelBuilder setLeftLabel(String label) { model.leftLabel = label; return this; }
        public CalendarSelectExchangeModelBuilder setRightLabel(String label) { model.rightLabel = label; return this; }
        public CalendarSelectExchangeModelBuilder setnTotalMonth(int total) { model.nTotalMonth = total; return this; }
        public CalendarSelectExchangeModelBuilder setmTitleText(String title) { model.mTitleText = title; return this; }
        public CalendarSelectExchangeModelBuilder setSubTitleText(String subTitle) { model.subTitleText = subTitle; return this; }
        public CalendarSelectExchangeModelBuilder setIsInland(boolean inland) { model.isInland = inland; return this; }
        public CalendarSelectExchangeModelBuilder setShowHolidayBar(boolean show) { model.showHolidayBar = show; return this; }
        public CalendarSelectExchangeModelBuilder setShowToday(boolean show) { model.showToday = show; return this; }
        public CalendarSelectExchangeModelBuilder setShowVacationIcon(boolean show) { model.showVacationIcon = show; return this; }
        public CalendarSelectExchangeModelBuilder setTipsMessage(String tips) { model.tipsMessage = tips; return this; }
        public CalendarSelectExchangeModelBuilder setbCanChooseSameDay(boolean can) { model.bCanChooseSameDay = can; return this; }
        public CalendarSelectExchangeModelBuilder setCanChooseSameDayForInterval(boolean can) { model.canChooseSameDayForInterval = can; return this; }
        public CalendarSelectExchangeModelBuilder setIsFourLines(boolean fourLines) { model.isShowFourLines = fourLines; return this; }
        public CalendarSelectExchangeModelBuilder setCalendarFragment(Class<?> fragment) { model.calendarFragment = fragment; return this; }

        /** -1 keeps the theme as it is; 0 the ordinary one, 1 the holiday one. */
        public CalendarSelectExchangeModelBuilder setCalendarTheme(int theme) {
            // Any negative value keeps the current theme, not only -1: 1 makes a new
            // CtripCalendarTheme(1), while -1 or -5 keeps the theme as it is.
            if (theme >= 0) {
                model.calendarTheme = new CtripCalendarTheme(theme);
            }
            return this;
        }

        /**
         * Nothing in the builder sets the colour back to gray afterwards.
         */
        public CalendarSelectExchangeModelBuilder highLightTipsMessage() {
            model.tipsMessageColor = Color.parseColor("#FF7700");
            return this;
        }

        /**
         * Copies the three builder fields into the model on every call and then returns the
         * builder's single model, so two creat calls give the same object, and the second
         * overwrites its dates with the builder's current values.
         */
        public CtripCalendarModel creat() {
            model.mMinDate = mMinDate;
            model.mMaxDate = mMaxDate;
            model.subTitleColorType = mSubTitleColorType;
            return model;
        }
    }
}
