/*
 * Maps a theme number to the calendar's colours. Type 1 gives the orange selected, range and
 * weekend colours, and any other value gives the blue ones. The holiday, normal and disabled
 * colours are the same for both.
 */
package ctrip.basebusiness.ui.calendar;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Colours of the calendar: 0 the ordinary blue theme, 1 the holiday (orange) theme.
 */
public class CtripCalendarTheme implements Serializable {
    private final int type;

    public CtripCalendarTheme(int type) {
        this.type = type;
    }

    public int getSelectedColor() {
        // Each call parses the hex string again; nothing is cached.
        return type == 1 ? Color.parseColor("#FF7700") : Color.parseColor("#0086F6");
    }

    public int getDuringColor() {
        return type == 1 ? Color.parseColor("#FFF1E5") : Color.parseColor("#E6F3FE");
    }

    public int getWeekendColor() {
        return type == 1 ? Color.parseColor("#FF7700") : Color.parseColor("#0086F6");
    }

    public int getHolidayColor() {
        return Color.parseColor("#FF3513");
    }

    public int getNormalColor() {
        return Color.parseColor("#333333");
    }

    public int getDisableColor() {
        return Color.parseColor("#CCCCCC");
    }
}
