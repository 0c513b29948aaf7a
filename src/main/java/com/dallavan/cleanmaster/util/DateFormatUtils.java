/*
 * Formats epoch milliseconds with the given SimpleDateFormat pattern, in the default locale and
 * time zone.
 */
package com.dallavan.cleanmaster.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
