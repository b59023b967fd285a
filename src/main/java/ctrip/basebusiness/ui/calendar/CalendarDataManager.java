/*
 * Builds 24 months of calendar cells from a start month, marking today, which days can be picked
 * and the fixed-date holidays, and keeps the holiday cells it found for getHolidays. The
 * singleton's currentDate, set by setCurrentDate, is used as today instead of the clock until
 * reset clears it. Each buildDates call clears and refills the holiday list, so getHolidays
 * reflects the last build. Callers fill the subtitles and colours of the cells after the build.
 */
package ctrip.basebusiness.ui.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Builds the calendar's months: each month is a list of week rows of seven cells, Sunday first,
 * with empty cells before the first and after the last day. Fixed-date holidays are named on
 * their days.
 */
public class CalendarDataManager {
    /**
     * Twenty-four consecutive months hold every calendar month exactly twice, and none of the
     * HOLIDAYS dates is 29 February, so each holiday matches twice per build and holidays ends
     * with 14 cells.
     */
    private static final int MONTH_COUNT = 24;
    // month, day, name, whether it is a day off
    private static final Object[][] HOLIDAYS = {
            {1, 1, "元旦", true}, {2, 14, "情人节", false}, {3, 8, "妇女节", false},
            {5, 1, "劳动节", true}, {6, 1, "儿童节", false}, {10, 1, "国庆节", true},
            {12, 25, "圣诞节", false}};

    /**
     * Created lazily on the first call to the synchronized getInstance and kept for the life of
     * the process.
     */
    private static CalendarDataManager instance;
    /**
     * When null, buildDates takes the clock's current moment as today.
     */
    private Calendar currentDate;
    /**
     * Filled in month order by buildDates; getHolidays returns this same list, so a later build or
     * reset changes what callers already hold.
     */
    private final List<CalendarDay> holidays = new ArrayList<>();

    public static synchronized CalendarDataManager getInstance() {
        if (instance == null) {
            instance = new CalendarDataManager();
        }
        return instance;
    }

    public void setCurrentDate(Calendar currentDate) {
        this.currentDate = currentDate;
    }

    /**
     * Months from the month of minDate (today's month without one). Days before today cannot be
     * picked.
     */
    public ArrayList<ArrayList<CalendarDay>> buildDates(Calendar minDate) {
        // today keeps its time of day while every cell date is at midnight, so date.after(today)
        // is false for today's own cell; the today flag below covers that cell.
        Calendar today = currentDate == null ? Calendar.getInstance() : currentDate;
        // Works on a clone, so the set calls below leave the caller's minDate and the stored
        // currentDate unchanged.
        Calendar first = (Calendar) (minDate == null ? today : minDate).clone();
        // Moves to the 1st of the month at 00:00:00, so each month cloned from it starts at
        // midnight on its 1st.
        first.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1, 0, 0, 0);
        first.set(Calendar.MILLISECOND, 0);
        // Cleared before the loop so that building again does not double the list.
        holidays.clear();
        ArrayList<ArrayList<CalendarDay>> months = new ArrayList<>();
        for (int m = 0; m < MONTH_COUNT; m++) {
            Calendar month = (Calendar) first.clone();
            // add rolls over the year: starting in November, m=2 gives January of the next year.
            month.add(Calendar.MONTH, m);
            ArrayList<CalendarDay> cells = new ArrayList<>();
            // Calendar.SUNDAY is 1, so a month whose 1st falls on a Wednesday (4) gets 3 empty
            // cells first, and a month starting on Sunday gets none.
            int lead = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            for (int i = 0; i < lead; i++) {
                cells.add(new CalendarDay(null));
            }
            // The actual maximum follows leap years: February 2024 gives 29 days.
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= days; d++) {
                Calendar date = (Calendar) month.clone();
                date.set(Calendar.DAY_OF_MONTH, d);
                CalendarDay day = new CalendarDay(date);
                day.today = CalendarUtil.isSameDay(date, today);
                // Only today and later days can be picked; a day before today stays unpickable
                // even when minDate is earlier.
                day.selectable = day.today || date.after(today);
                for (Object[] holiday : HOLIDAYS) {
                    // Calendar.MONTH is 0-based, hence the +1 to compare with the table's 1-based
                    // months.
                    if ((Integer) holiday[0] == date.get(Calendar.MONTH) + 1 && (Integer) holiday[1] == d) {
                        day.holidayName = (String) holiday[2];
                        day.restDay = (Boolean) holiday[3];
                        holidays.add(day);
                    }
                }
                cells.add(day);
            }
            // Pads the last week to full rows: 3 empty cells plus 30 days make 33 cells, and two
            // more give 35, which is five rows.
            while (cells.size() % 7 != 0) {
                cells.add(new CalendarDay(null));
            }
            months.add(cells);
        }
        return months;
    }

    public List<CalendarDay> getHolidays() {
        return holidays;
    }

    /**
     * Drops the fixed today so the next build uses the clock again, and empties the holiday list
     * until that build.
     */
    public void reset() {
        currentDate = null;
        holidays.clear();
    }

    /**
     * One cell of the month grid; an empty cell has no date and cannot be picked.
     */
    public static class CalendarDay {
        private final Calendar date;
        private boolean selectable;
        private boolean today;
        private boolean restDay;
        private String holidayName;
        private String firstSubTitle;
        private int firstSubTitleColor;
        private String secondSubTitle;
        private int secondSubTitleColor;

        /**
         * A null date makes an empty padding cell.
         */
        CalendarDay(Calendar date) {
            this.date = date;
        }

        public Calendar getDate() {
            return date;
        }

        /**
         * Returns the same object as getDate.
         */
        public Calendar getCalendar() {
            return date;
        }

        public boolean isSelectable() {
            // An empty cell is never pickable, whatever its flag says.
            return date != null && selectable;
        }

        void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        /**
         * Lets a caller block a day after the build; only the package-private setSelectable can
         * make it pickable again.
         */
        public void disable() {
            selectable = false;
        }

        public boolean isToday() {
            return today;
        }

        public boolean isRestDay() {
            return restDay;
        }

        public String getHolidayName() {
            return holidayName;
        }

        public String getFirstSubTitle() {
            return firstSubTitle;
        }

        public void setFirstSubTitle(String firstSubTitle) {
            this.firstSubTitle = firstSubTitle;
        }

        public int getFirstSubTitleColor() {
            return firstSubTitleColor;
        }

        public void setFirstSubTitleColor(int firstSubTitleColor) {
            this.firstSubTitleColor = firstSubTitleColor;
        }

        public String getSecondSubTitle() {
            return secondSubTitle;
        }

        public void setSecondSubTitle(String secondSubTitle) {
            this.secondSubTitle = secondSubTitle;
        }

        public int getSecondSubTitleColor() {
            return secondSubTitleColor;
        }

        public void setSecondSubTitleColor(int secondSubTitleColor) {
            this.secondSubTitleColor = secondSubTitleColor;
        }
    }
}
