/*
 * Converts date strings between three forms: slash-separated month/day/year text, year-month-day
 * text with a 24-hour time, and short display forms. Each method builds a fresh parser and
 * formatter using the device's default locale and time zone. It parses the input, then formats the
 * resulting Date. It throws ParseException when the start of the input does not match the pattern.
 */
package com.dorterex.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeConverters {

    /**
     * parse(String) stops once the pattern is matched, so trailing text such as a time after the
     * year is ignored. The output is the abbreviated month name and a two-digit day.
     */
    public static String getTheDateTime(String webDateTime) throws ParseException {
        SimpleDateFormat dateFormatWeb = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat timeFormatDisplay = new SimpleDateFormat("MMM dd");

        Date dateTimeWeb = dateFormatWeb.parse(webDateTime);

        return timeFormatDisplay.format(dateTimeWeb);
    }

    public static String getCurrentTimeInDisplayFormat() {
        // Reads the current clock; hh with a gives a 12-hour time followed by an AM/PM marker.
        SimpleDateFormat timeFormatDisplay = new SimpleDateFormat("MMM dd hh:mm:ss a");

        Date dateTimeWeb = Calendar.getInstance().getTime();

        return timeFormatDisplay.format(dateTimeWeb);
    }

    public static String getTheDateFromDateTime(String webDateTime) throws ParseException {
        SimpleDateFormat dateFormatWeb = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        SimpleDateFormat timeFormatDisplay = new SimpleDateFormat("MMM dd");

        Date dateTimeWeb = dateFormatWeb.parse(webDateTime);

        return timeFormatDisplay.format(dateTimeWeb);
    }

    public static String getTheDateFromDateTimeAnnouncements(String webDateTime) throws ParseException {
        SimpleDateFormat dateFormatWeb = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat timeFormatDisplay = new SimpleDateFormat("MMM dd yyyy");

        Date dateTimeWeb = dateFormatWeb.parse(webDateTime);

        return timeFormatDisplay.format(dateTimeWeb);
    }

    /**
     * The input is 12-hour with a marker and the output is 24-hour, so 02:30:00 PM becomes
     * 14:30:00. The date part is reordered to put the year first.
     */
    public static String getSqliteFormat(String webDateTime) throws ParseException {
        SimpleDateFormat dateFormatWeb = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        SimpleDateFormat timeFormatDisplay = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date dateTimeWeb = dateFormatWeb.parse(webDateTime);

        return timeFormatDisplay.format(dateTimeWeb);
    }

    /**
     * Reverses the year-first form back into the abbreviated month, day and 12-hour time without
     * seconds.
     */
    public static String getCommentFormatFromSqliteFormat(String webDateTime) throws ParseException {
        SimpleDateFormat dateFormatWeb = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat timeFormatDisplay = new SimpleDateFormat("MMM dd hh:mm a");

        Date dateTimeWeb = dateFormatWeb.parse(webDateTime);

        return timeFormatDisplay.format(dateTimeWeb);
    }

    public static String getTheDateTimeDetailed(String webDateTime) throws ParseException {
        SimpleDateFormat dateFormatWeb = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat timeFormatDisplay = new SimpleDateFormat("MMM dd, yyyy");

        Date dateTimeWeb = dateFormatWeb.parse(webDateTime);

        return timeFormatDisplay.format(dateTimeWeb);
    }
}
