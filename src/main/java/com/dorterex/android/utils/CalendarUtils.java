package com.dorterex.android.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Puts an event into the device calendar.
 */
public class CalendarUtils {

    /**
     * Adds an all-day event from dateFrom to dateTo (server dates, MM/dd/yyyy) to the first
     * calendar on the device. False when a date cannot be read, there is no calendar, or the
     * calendar refuses the event.
     */
    public static boolean add_calender(Activity activity, String title, String location, String dateFrom, String dateTo) {
        Cursor cursor = null;
        try {
            SimpleDateFormat dateFormatWeb = new SimpleDateFormat("MM/dd/yyyy");
            // all-day events start and end at midnight UTC
            dateFormatWeb.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date from = dateFormatWeb.parse(dateFrom);
            Calendar till = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            till.setTime(dateFormatWeb.parse(dateTo));
            // the end of an all-day event is the day after its last day
            till.add(Calendar.DAY_OF_MONTH, 1);

            ContentResolver resolver = activity.getContentResolver();
            cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            long calendarId = cursor.getLong(0);

            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.EVENT_LOCATION, location);
            values.put(CalendarContract.Events.DTSTART, from.getTime());
            values.put(CalendarContract.Events.DTEND, till.getTimeInMillis());
            values.put(CalendarContract.Events.ALL_DAY, 1);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            return uri != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
