/*
 * Reads today's date fields from a fresh Calendar on each call and computes a month's length.
 */
package com.zallebex.android.application.utils;

import java.util.Calendar;

/**
 * Today's date as numbers (month 1..12), and the length of a month.
 */
public class DateString {

    public static int getYears() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar.MONTH counts from 0, so March yields 2 + 1 = 3.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某年某月（1..12）的天数
     */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops today's day of month. Otherwise, on the 31st, setting February would roll
        // into March before the maximum is read.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // Example: getMonthDays(2024, 2) sets MONTH to 1 and returns 29.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
