/*
 * Drives the Calendar plugin from a CRNBaseActivity page. open sends showCalendar with a date
 * window and a selection type, then builds the CalendarActivity the page started from that intent.
 * tap finds a March day among the visible week rows and sends a touch down and up at its cell,
 * while the callback list collects the plugin's answers. The cases check which taps produce an
 * answer and that the returned dates equal day() for the chosen days.
 */
package ctrip.common.crn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.basebusiness.ui.calendar.CalendarDataManager.CalendarDay;
import ctrip.basebusiness.ui.calendar.CalendarLauncher;
import ctrip.basebusiness.ui.calendar.CtripWeekViewBase;
import ctrip.basebusiness.ui.calendar.R;

/** A CRN page opens the calendar through the Calendar plugin and gets back the day or range picked. */
@RunWith(RobolectricTestRunner.class)
public class CRNCalendarPluginTest {
    /**
     * Every callback invocation's arguments; the second argument is the map that holds date.
     */
    private final List<Object[]> answers = new ArrayList<>();
    private final Callback callback = args -> answers.add(args);
    private Activity page;

    @Before
    public void setUp() {
        CRNTurboModuleRegistrar.ensureInitialized();
        page = Robolectric.buildActivity(CRNBaseActivity.class).setup().get();
    }

    /**
     * clear() zeroes every field, so the result is midnight in the default time zone. The month is
     * 1-based and shifted for Calendar: day(3, 12) sets month index 2 and day 12.
     */
    private static long day(int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2030, month - 1, dayOfMonth);
        return c.getTimeInMillis();
    }

    private Activity open(String selectType) {
        WritableNativeMap configuration = new WritableNativeMap();
        configuration.putString("selectType", selectType);
        // showFestivalFilter true is what the single-day case checks through the visible holiday
        // container.
        configuration.putBoolean("showFestivalFilter", true);
        WritableNativeMap params = new WritableNativeMap();
        // The window runs from March 10 to June 30, so March 8 lies before startDate and cannot be
        // chosen.
        params.putDouble("currentDate", day(3, 10));
        params.putDouble("startDate", day(3, 10));
        params.putDouble("endDate", day(6, 30));
        params.putMap("configuration", configuration);
        CRNPluginManager.callFunction(page, "Calendar", "showCalendar", params, callback);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(CalendarLauncher.CalendarActivity.class.getName(), intent.getComponent().getClassName());
        Activity calendar = Robolectric.buildActivity(CalendarLauncher.CalendarActivity.class, intent).setup().get();
        // Lets posted work run before tap looks for the week rows.
        ShadowLooper.idleMainLooper();
        return calendar;
    }

    /** Taps the cell of the given March day in the month grid. */
    private static void tap(Activity calendar, int dayOfMonth) {
        ListView list = calendar.findViewById(R.id.calendar_list);
        // Only rows currently attached to the list are searched, so the March day must be on
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (!(child instanceof CtripWeekViewBase)) {
                continue;
            }
            CtripWeekViewBase week = (CtripWeekViewBase) child;
            List<CalendarDay> days = week.getmDayNumbers();
            for (int cell = 0; cell < days.size(); cell++) {
                Calendar date = days.get(cell).getDate();
                // Cells without a date are skipped by the null check.
                if (date != null && date.get(Calendar.MONTH) == Calendar.MARCH && date.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                    // Touches the middle of the cell: with an item width of 100, cell 3 is hit at
                    // x = 350, and y stays at 10 within the row.
                    float x = cell * week.getItemWidth() + week.getItemWidth() / 2f;
                    long now = SystemClock.uptimeMillis();
                    week.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
                    // The up event follows the down 10 ms later, completing a tap.
                    week.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 10, 0));
                    return;
                }
            }
        }
        throw new AssertionError("March " + dayOfMonth + " is not on screen");
    }

    @Test
    public void singleCalendarHandsBackTheDayPickedAndShowsHolidays() {
        Activity calendar = open("single");
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.holiday_container).getVisibility());
        tap(calendar, 8);
        assertTrue("a day before startDate cannot be picked", answers.isEmpty());
        tap(calendar, 12);
        assertEquals(1, answers.size());
        assertEquals(day(3, 12), (long) ((ReadableMap) answers.get(0)[1]).getDouble("date"));
        // The calendar closes itself once the single day has been answered.
        assertTrue(calendar.isFinishing());
    }

    @Test
    public void intervalCalendarHandsBackTheRangePicked() {
        Activity calendar = open("double");
        tap(calendar, 15);
        tap(calendar, 12);
        assertTrue("an earlier day starts the range again", answers.isEmpty());
        // The 20th ends the range, which comes back as the 12th and the 20th, two millisecond
        // values in one array.
        tap(calendar, 20);
        assertEquals(1, answers.size());
        ReadableArray range = ((ReadableMap) answers.get(0)[1]).getArray("date");
        assertNotNull(range);
        assertEquals(day(3, 12), (long) range.getDouble(0));
        assertEquals(day(3, 20), (long) range.getDouble(1));
    }
}
