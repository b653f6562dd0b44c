/*
 * Today's day of the year, 1 to 366, read from a Calendar in the device's default time zone.
 */
package com.common.sdk.base.d;

import java.util.Calendar;

public class DateUtils {
    public static int getTodayDayInYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }
}
