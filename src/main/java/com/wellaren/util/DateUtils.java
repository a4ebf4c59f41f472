/*
 * Formats a Date with the device's locale-aware date and time patterns.
 */
package com.wellaren.util;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtils {
    /** The date and time in the device's formats, in the given time zone. */
    public static String formatDate(final Context context, final Date date, final TimeZone timeZone) {
        final DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        final DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        // Both formatters take the same zone, so the date half and the time half describe the same
        // instant. The result is the date, a space, then the time.
        dateFormat.setTimeZone(timeZone);
        timeFormat.setTimeZone(timeZone);
        return dateFormat.format(date) + " " + timeFormat.format(date);
    }
}
