/*
 * Turns times into short display text. One form is a coarse relative age from a Date, built as a
 * count plus a localized unit suffix from string resources. The other is a zero-padded mm:ss or
 * hh:mm:ss clock string from a number of seconds. The relative form picks the largest unit that
 * the elapsed time strictly exceeds.
 */
package com.zalvora.far.subluego.utils.TimeUtils;

import android.content.Context;

import com.zalvora.far.subluego.R;

import java.util.Date;

public class TimeUtils {
    private final static long minute = 60 * 1000;// 1分钟
    private final static long hour = 60 * minute;// 1小时
    private final static long day = 24 * hour;// 1天
    /**
     * A month is fixed at 31 days and a year at 12 such months (372 days), so long ages are
     * approximate.
     */
    private final static long month = 31 * day;// 月
    private final static long year = 12 * month;// 年

    /**
     * 返回文字描述的日期
     */
    public static String getTimeFormatText(Date date, Context context) {
        if (date == null) {
            return null;
        }
        // Elapsed milliseconds from the given date to now. A future date makes diff negative, so
        // it falls through every check to the just-now text.
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        // Comparisons are strict and division truncates. For example, 90 minutes is 5,400,000 ms,
        // which is above an hour but not a day, so r is 5,400,000 / 3,600,000 = 1 followed by the
        // hours suffix.
        if (diff > year) {
            r = (diff / year);
            return r + context.getResources().getString(R.string.yearsAgo);
        }
        if (diff > month) {
            r = (diff / month);
            return r + context.getResources().getString(R.string.monthsAgo);
        }
        if (diff > day) {
            r = (diff / day);
            return r + context.getResources().getString(R.string.daysAgo);
        }
        if (diff > hour) {
            r = (diff / hour);
            return r + context.getResources().getString(R.string.hoursAgo);
        }
        if (diff > minute) {
            r = (diff / minute);
            return r + context.getResources().getString(R.string.minutesAgo);
        }
        return context.getResources().getString(R.string.justNow);
    }

    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Zero or negative input gives 00:00.
        if (time <= 0) {
            return "00:00";
        } else {
            minute = time / 60;
            // Under an hour the result is mm:ss; for example, 125 s gives minute 2 and second 5,
            // so 02:05.
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // At 100 hours or more (time of at least 360,000 s) the output is capped at a
                // fixed value instead of growing a third digit.
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                // The seconds are what remains after whole hours and minutes. For example, 3725 s
                // gives minute 62, then hour 1, minute 2, and second 3725 - 3600 - 120 = 5, so
                // 01:02:05.
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    public static String unitFormat(int i) {
        String retStr = null;
        // Only values 0 to 9 get a leading zero; negatives and values of 10 or more are printed
        // unchanged.
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }
}
