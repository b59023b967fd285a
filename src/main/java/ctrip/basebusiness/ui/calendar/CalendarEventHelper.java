/*
 * Writes, checks and deletes events in the device calendar provider through the context's
 * ContentResolver. Adds and removes are reported as a JSONObject with a boolean "result", plus a
 * "message" when an exception was caught. addEvent files the event under the first calendar the
 * provider lists, then attaches one alert reminder to it. isEventExist and removeEvent both match
 * the exact title, start and end through SELECTION. Provider failures such as a missing calendar
 * permission arrive as RuntimeExceptions, which each public method catches instead of throwing.
 */
package ctrip.basebusiness.ui.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TimeZone;

/**
 * Adds, finds and removes events of the device calendar; an event is known by its title, start
 * and end.
 */
public class CalendarEventHelper {
    private final ContentResolver resolver;

    public CalendarEventHelper(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Takes the _ID of the first row the Calendars table returns, with no sort order given;
     * returns -1 when the query gives no cursor or no rows. Try-with-resources closes the cursor
     * and skips a null one.
     */
    private long calendarId() {
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    /**
     * startDate and endDate are epoch milliseconds stored as DTSTART and DTEND under the device's
     * default time zone; reminder is the number of minutes before the start at which the alert
     * fires.
     */
    public JSONObject addEvent(String title, String description, String location, long startDate,
                               long endDate, boolean allDay, int reminder) {
        JSONObject result = new JSONObject();
        try {
            long calendarId = calendarId();
            Uri uri = null;
            // If no calendar is found, nothing is inserted and the result is false.
            if (calendarId >= 0) {
                ContentValues event = new ContentValues();
                event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                event.put(CalendarContract.Events.TITLE, title);
                event.put(CalendarContract.Events.DESCRIPTION, description);
                event.put(CalendarContract.Events.EVENT_LOCATION, location);
                event.put(CalendarContract.Events.DTSTART, startDate);
                event.put(CalendarContract.Events.DTEND, endDate);
                event.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
                event.put(CalendarContract.Events.HAS_ALARM, 1);
                event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                // insert returns the URI of the new event row, or null if the provider does not
                // create it.
                uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            }
            if (uri != null) {
                ContentValues alarm = new ContentValues();
                // The event id is the last path segment of the returned URI: an event URI ending
                // in /42 gives 42.
                alarm.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
                alarm.put(CalendarContract.Reminders.MINUTES, reminder);
                alarm.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                resolver.insert(CalendarContract.Reminders.CONTENT_URI, alarm);
            }
            // result reflects only the event insert; it is still true if the reminder insert
            // returns null.
            result.put("result", uri != null);
        } catch (JSONException | RuntimeException e) {
            put(result, e);
        }
        return result;
    }

    public boolean isEventExist(String title, long startDate, long endDate) {
        try (Cursor cursor = query(title, startDate, endDate)) {
            // Any matching row counts as existing; a query that throws counts as not existing.
            return cursor != null && cursor.getCount() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public JSONObject removeEvent(String title, long startDate, long endDate) {
        JSONObject result = new JSONObject();
        try {
            // Deletes every event matching all three values, so duplicates are removed together;
            // the result is true if at least one row went.
            int rows = resolver.delete(CalendarContract.Events.CONTENT_URI, SELECTION,
                    new String[]{title, String.valueOf(startDate), String.valueOf(endDate)});
            result.put("result", rows > 0);
        } catch (JSONException | RuntimeException e) {
            put(result, e);
        }
        return result;
    }

    /**
     * The times are bound as decimal strings of the millisecond values, so a match needs exactly
     * the stored start and end.
     */
    private static final String SELECTION = CalendarContract.Events.TITLE + "=? AND "
            + CalendarContract.Events.DTSTART + "=? AND " + CalendarContract.Events.DTEND + "=?";

    private Cursor query(String title, long startDate, long endDate) {
        return resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events._ID},
                SELECTION, new String[]{title, String.valueOf(startDate), String.valueOf(endDate)}, null);
    }

    /**
     * A null exception message is stored as the text "null"; a failure while writing the JSON is
     * dropped.
     */
    private static void put(JSONObject result, Exception e) {
        try {
            result.put("result", false);
            result.put("message", String.valueOf(e.getMessage()));
        } catch (JSONException ignored) {
        }
    }
}
