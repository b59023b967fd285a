/*
 * Builds seven equal-width labels from the weekday names each time a theme is set. Positions 0 and
 * 6, Sunday and Saturday, take the theme's weekend colour; the others take its normal colour.
 */
package ctrip.basebusiness.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of weekday names above the month grid, Sunday first, weekends in the theme's colour.
 */
public class CtripWeekTitleView extends LinearLayout {
    private static final String[] NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    public CtripWeekTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTheme(CtripCalendarTheme theme) {
        // Clearing first keeps a second call from adding a second row of seven labels.
        removeAllViews();
        for (int i = 0; i < NAMES.length; i++) {
            TextView name = new TextView(getContext());
            name.setText(NAMES[i]);
            name.setGravity(Gravity.CENTER);
            name.setTextColor(i == 0 || i == 6 ? theme.getWeekendColor() : theme.getNormalColor());
            addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
