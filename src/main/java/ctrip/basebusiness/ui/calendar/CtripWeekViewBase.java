/*
 * Draws one row of days straight onto the canvas with one shared paint. It uses the days given to
 * init and the start and end that the calendar sets through setSelectDates. A cell is a seventh of
 * the view's width and the row height is fixed in dp. The same cell width maps a tap's x back to a
 * day. The calendar base, when set, decides whether today shows as a word and whether rest days
 * get a mark.
 */
package ctrip.basebusiness.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import ctrip.basebusiness.ui.calendar.CalendarDataManager.CalendarDay;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One week row of the month grid: seven day cells with the day number (or holiday name), the
 * sub titles, a rest mark on days off, and the selected day or range highlighted.
 */
public class CtripWeekViewBase extends View {
    private final CtripCalendarTheme theme;
    private final boolean showFourLines;
    private final boolean defaultDisable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CtripCalendarViewBase calendarViewBase;
    private ArrayList<CalendarDay> mDayNumbers = new ArrayList<>();
    private int type;
    private Calendar selectStart;
    private Calendar selectEnd;
    /**
     * A day drawn as selected until the next init.
     */
    private Calendar animatedDate;
    private View selectDayPopView;

    public CtripWeekViewBase(Context context, CtripCalendarTheme theme, boolean showFourLines, boolean defaultDisable) {
        super(context);
        this.theme = theme;
        this.showFourLines = showFourLines;
        this.defaultDisable = defaultDisable;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCalendarViewBase(CtripCalendarViewBase base) {
        calendarViewBase = base;
    }

    public void init(int position, ArrayList<CalendarDay> days, int type, String title) {
        this.type = type;
        mDayNumbers = days;
        animatedDate = null;
        invalidate();
    }

    /** The chosen day (end null) or range shown highlighted. */
    public void setSelectDates(Calendar start, Calendar end) {
        // Only stores the dates; they appear at the next onDraw.
        selectStart = start;
        selectEnd = end;
    }

    public int getType() {
        return type;
    }

    public ArrayList<CalendarDay> getmDayNumbers() {
        return mDayNumbers;
    }

    public int getItemWidth() {
        // Never below 1, even before layout: a width of 0 gives 7 / 7 = 1, and a width of 700
        // gives 100.
        return Math.max(getWidth(), 7) / 7;
    }

    public int getItemHeight() {
        // The second sub title line needs 64dp; without it the row is 52dp.
        return DeviceUtil.getPixelFromDip(showFourLines ? 64 : 52);
    }

    public CalendarDay getDateFromOffset(float x) {
        // Example: with 100px cells, x = 250 gives index 2, and an index past the last day gives
        // null.
        int index = (int) (x / getItemWidth());
        return index >= 0 && index < mDayNumbers.size() ? mDayNumbers.get(index) : null;
    }

    /** The view placed over the tapped cell; its tag holds the cell's position. */
    public View getSelectDayPopView(float x) {
        if (selectDayPopView == null) {
            selectDayPopView = new View(getContext());
        }
        return selectDayPopView;
    }

    public void animateDate(Calendar date) {
        animatedDate = date;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height comes from getItemHeight and ignores the parent's height spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getItemHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getItemWidth();
        int h = getHeight();
        for (int i = 0; i < mDayNumbers.size(); i++) {
            CalendarDay day = mDayNumbers.get(i);
            Calendar date = day.getDate();
            // A cell with no date stays blank but still takes its column.
            if (date == null) {
                continue;
            }
            float cx = i * w + w / 2f;
            // Only days strictly between start and end get the range fill; the two ends count as
            // selected.
            boolean inRange = selectStart != null && selectEnd != null
                    && date.after(selectStart) && date.before(selectEnd);
            boolean selected = CalendarUtil.isSameDay(date, selectStart) || CalendarUtil.isSameDay(date, selectEnd)
                    || CalendarUtil.isSameDay(date, animatedDate);
            if (selected || inRange) {
                paint.setColor(selected ? theme.getSelectedColor() : theme.getDuringColor());
                canvas.drawRect(i * w, 0, (i + 1) * w, h, paint);
            }
            boolean enabled = day.isSelectable() && !defaultDisable;
            int weekDay = date.get(Calendar.DAY_OF_WEEK);
            // Precedence is disabled grey, then holiday colour, then weekend colour, then normal;
            // defaultDisable greys every day.
            int color = !enabled ? theme.getDisableColor()
                    : day.getHolidayName() != null ? theme.getHolidayColor()
                    : weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY ? theme.getWeekendColor()
                    : theme.getNormalColor();
            // A selected cell gets white text over its fill.
            paint.setColor(selected ? 0xFFFFFFFF : color);
            paint.setTextSize(DeviceUtil.getPixelFromDip(15));
            // The today word wins over a holiday name, which wins over the day number.
            String text = day.isToday() && calendarViewBase != null && calendarViewBase.mIsShowToday ? "今天"
                    : day.getHolidayName() != null ? day.getHolidayName()
                    : String.valueOf(date.get(Calendar.DAY_OF_MONTH));
            // The three text lines have baselines at 42%, 68% and 90% of the row height; in a 52dp
            // row the main text sits at about 21.8dp.
            canvas.drawText(text, cx, h * 0.42f, paint);
            paint.setTextSize(DeviceUtil.getPixelFromDip(10));
            if (day.getFirstSubTitle() != null) {
                paint.setColor(selected ? 0xFFFFFFFF : day.getFirstSubTitleColor());
                canvas.drawText(day.getFirstSubTitle(), cx, h * 0.68f, paint);
            }
            if (showFourLines && day.getSecondSubTitle() != null) {
                paint.setColor(selected ? 0xFFFFFFFF : day.getSecondSubTitleColor());
                canvas.drawText(day.getSecondSubTitle(), cx, h * 0.9f, paint);
            }
            if (day.isRestDay() && calendarViewBase != null && calendarViewBase.mShowVacationIcon) {
                paint.setColor(selected ? 0xFFFFFFFF : theme.getHolidayColor());
                // The rest mark is centred 8dp in from the cell's right edge, with its baseline
                // 12dp from the top.
                canvas.drawText("休", i * w + w - DeviceUtil.getPixelFromDip(8), DeviceUtil.getPixelFromDip(12), paint);
            }
        }
    }
}
