package ctrip.android.imbridge.helper;

import android.content.Context;
import org.json.JSONObject;

/**
 * Bridge the IM SDK calls into the host app; CTIMDefaultHelper holds the default.
 */
public abstract class CTIMCalenderHelper {

    public abstract JSONObject addCalendarEvent(Context context, String title, String description, String location, long startTime, long endTime, boolean allDay, int reminderMinutes);

    public abstract boolean isCalendarEventExist(Context context, String title, long startTime, long endTime);

    public abstract JSONObject removeCalendarEvent(Context context, String title, long startTime, long endTime);
}
