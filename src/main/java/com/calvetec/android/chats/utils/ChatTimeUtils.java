/*
 * Formats epoch milliseconds into display strings: short dates, a separate day, month or year
 * number, a clock time, and a relative span. It also parses one fixed timestamp format back into
 * milliseconds. Every formatter uses the device's default time zone except the parser, which reads
 * its input as UTC. Each call builds its own SimpleDateFormat, so the methods share no state.
 * Month names and the AM/PM marker follow the default locale.
 */
package com.calvetec.android.chats.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ChatTimeUtils {
    /**
     * Gives a two-digit day, an abbreviated month name and a two-digit year, separated by spaces.
     */
    public static String getMeShowableDateFromMilliseconds(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        SimpleDateFormat timeFormatDisplay = new SimpleDateFormat("dd MMM yy");
        timeFormatDisplay.setTimeZone(TimeZone.getDefault());
        return timeFormatDisplay.format(calendar.getTime());
    }

    /**
     * Returns the zero-padded day of month, so the ninth gives "09". No zone is set, so
     * SimpleDateFormat falls back to the default zone.
     */
    public static String getnumericaldate(long milliseconds) {
        Date currentDate = new Date(milliseconds);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        SimpleDateFormat timeFormatDisplay = new SimpleDateFormat("dd");
        return timeFormatDisplay.format(currentDate);
    }

    /**
     * Returns the zero-padded month number, from "01" to "12", in the default zone.
     */
    public static String getnumericalmonth(long milliseconds) {
        Date currentDate = new Date(milliseconds);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        SimpleDateFormat timeFormatDisplay = new SimpleDateFormat("MM");
        return timeFormatDisplay.format(currentDate);
    }

    /**
     * Returns only the last two digits of the year.
     */
    public static String getnumericalyear(long milliseconds) {
        Date currentDate = new Date(milliseconds);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        SimpleDateFormat timeFormatDisplay = new SimpleDateFormat("yy");
        return timeFormatDisplay.format(currentDate);
    }

    /**
     * Same result as getnumericalmonth applied to the current time from the device clock.
     */
    public static String getCurrentmonth() {
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        Date alsoNow = calendar.getTime();
        SimpleDateFormat timeFormatDisplay = new SimpleDateFormat("MM");
        timeFormatDisplay.setTimeZone(TimeZone.getDefault());
        return timeFormatDisplay.format(alsoNow);
    }

    public static String getCurrentdate() {
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        Date alsoNow = calendar.getTime();
        SimpleDateFormat timeFormatDisplay = new SimpleDateFormat("dd");
        timeFormatDisplay.setTimeZone(TimeZone.getDefault());
        return timeFormatDisplay.format(alsoNow);
    }

    public static String getCurrentyear() {
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        Date alsoNow = calendar.getTime();
        SimpleDateFormat timeFormatDisplay = new SimpleDateFormat("yy");
        timeFormatDisplay.setTimeZone(TimeZone.getDefault());
        return timeFormatDisplay.format(alsoNow);
    }

    /**
     * Uses a 12-hour clock with a marker, so 14:05 becomes "02:05 PM" in an English locale, and
     * the hour after midnight shows as 12.
     */
    public static String getexacttime(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        SimpleDateFormat timeFormatDisplay = new SimpleDateFormat("hh:mm a");
        timeFormatDisplay.setTimeZone(TimeZone.getDefault());
        return timeFormatDisplay.format(calendar.getTime());
    }

    /**
     * Unlike getMeShowableDateFromMilliseconds, this puts the month first and shows a four-digit
     * year.
     */
    public static String getMeGroupCreatedDateFromMilliseconds(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        SimpleDateFormat timeFormatDisplay = new SimpleDateFormat("MMM dd yyyy");
        timeFormatDisplay.setTimeZone(TimeZone.getDefault());
        return timeFormatDisplay.format(calendar.getTime());
    }

    /**
     * Both Calendars serve only to supply milliseconds. A minimum resolution of 0 lets the span
     * use the smallest unit DateUtils offers, producing phrases such as "5 minutes ago".
     */
    public static String getTimeSinceFromLastChatTime(long timeInMilliseconds) throws Exception {
        Calendar currentTime = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timeInMilliseconds);
        return (String) DateUtils.getRelativeTimeSpanString(date.getTimeInMillis(), currentTime.getTimeInMillis(), 0L);
    }

    /**
     * Expects month/day/four-digit year followed by a 12-hour time with seconds and an AM/PM
     * marker in the default locale. The text is read as UTC, unlike the default-zone formatters
     * above, and text that does not match throws ParseException.
     */
    public static long getMillisecondsFromTime(String time) throws Exception {
        SimpleDateFormat timeFormatDisplay = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        timeFormatDisplay.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormatDisplay.parse(time).getTime();
    }
}
