/*
 * Converts between seconds-based timestamps and yyyy/MM/dd HH:mm:ss text, and formats second
 * counts as minutes:seconds. timestampToString formats through the one static formatter below,
 * while data builds its own formatter on each call. The two formatTimeS overloads share
 * changeSeconds for durations under an hour.
 */
package com.zalvora.far.subluego.utils.TimeUtils;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *时间戳转换
 */
public class TimestampToStringUtils {
    /**
     * Shared by every call of timestampToString; it has no time zone set, so it formats in the
     * device's default zone.
     */
    static DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * 将时间戳转为字符串
     */
    public static String timestampToString(Integer cc_time) {
        String re_StrTime = null;
        //这里一定要*1000

        long lcc_time = ((long) cc_time) * 1000;
        // The long multiplication just above turns seconds into milliseconds without int overflow;
        // for example, 1 becomes 1000 ms, one second after the epoch.
        java.sql.Timestamp ts = new java.sql.Timestamp(lcc_time);
        try {
            re_StrTime = sdf.format(ts);
        } catch (Exception e) {
            e.printStackTrace();
            re_StrTime = "";
        }
        return re_StrTime;
    }

    /**
     * String转10位时间戳
     */
    public static String data(String d) {
        // Stays null when parsing fails, and the caller receives that null.
        String Time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date;
        try {
            date = sdf.parse(d);
            // getTime is in milliseconds, so keeping the first 10 digits drops the last three.
            // This yields seconds when the millisecond value has 13 digits.
            Time = String.valueOf(date.getTime()).substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Time;
    }

    /**
     * 带秒的时间转换方法
     */
    public static String formatTimeS(long timesx) {
        StringBuffer changetime = new StringBuffer();
        // From one hour up there is no hours field, only total minutes and seconds; for example,
        // 3725 s gives 62:05, and 3600 s gives 60:00.
        if (timesx >= 3600) {
            if (timesx % 60 == 0) {
                changetime.append((timesx / 60) + ":" + "00");
            } else {
                changetime.append((timesx / 60) + ":" + (timesx % 60 < 10 ? "0" : "") + timesx % 60);
            }
        } else {
            // Below 3600 s, changeSeconds zero-pads both parts; for example, 125 gives 2 minutes
            // and 5 seconds, so 02:05.
            long minute = (timesx % 3600) / 60;
            changeSeconds(timesx, (int) minute, changetime);//60分钟以内
        }
        return changetime.toString();
    }

    /**
     * Same logic as the long overload, for int input.
     */
    public static String formatTimeS(int timesx) {
        StringBuffer changetime = new StringBuffer();
        if (timesx >= 3600) {
            if (timesx % 60 == 0) {
                changetime.append((timesx / 60) + ":" + "00");
            } else {
                changetime.append((timesx / 60) + ":" + (timesx % 60 < 10 ? "0" : "") + timesx % 60);
            }
        } else {
            int minute = (timesx % 3600) / 60;
            changeSeconds(timesx, minute, changetime);//60分钟以内
        }
        return changetime.toString();
    }

    /**
     * Appends mm:ss to the caller's buffer, padding minutes and seconds below 10 with a leading
     * zero.
     */
    private static void changeSeconds(long timesx, int minute, StringBuffer changetime) {
        changetime.append((minute < 10 ? "0" + minute : "" + minute) + ":");
        //秒
        int second = (int) ((timesx % 3600) % 60);
        changetime.append((second < 10 ? "0" + second : "" + second));
    }
}
