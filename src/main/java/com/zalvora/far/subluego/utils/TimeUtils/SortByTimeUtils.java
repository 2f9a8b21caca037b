/*
 * Sorts lists into newest-first order in place using a nested-loop exchange sort, and returns the
 * same list instance it was given. Each pass parses the two entries' times with SimpleDateFormat.
 * The entries are use beans with yyyy/MM/dd HH:mm:ss text, sync records whose start time is a
 * seconds timestamp rendered through TimestampToStringUtils, or plain yyyy/MM/dd strings.
 */
package com.zalvora.far.subluego.utils.TimeUtils;

import com.zalvora.far.subluego.bean.DeviceUseBean;
import com.zalvora.far.subluego.bean.DeviceUseRecord;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *时间排序工具
 */
public class SortByTimeUtils {
    /**
     * Parsing through a ParsePosition starting at 0 returns null on unparseable text instead of
     * throwing. Any text after the matched pattern is ignored.
     */
    public static Date stringToDate(String datesString) {
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return formatter.parse(datesString, pos);
    }


    /**
     * 冒泡排序（根据时间顺序对日志List进行排序）
     */
    public static List<DeviceUseBean> sortbytime(List<DeviceUseBean> list) {
        SimpleDateFormat sft = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // The placeholder object is replaced by a list element before its first use, so it only
        // carries the value during a swap.
        DeviceUseBean otool1 = new DeviceUseBean();
        // For each slot i, any later entry newer than the current holder of i is swapped in, so i
        // ends with the newest remaining entry. For example, 10:00, 12:00, 11:00 becomes 12:00,
        // 10:00, 11:00 after i=0, then 12:00, 11:00, 10:00 after i=1.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = i + 1; j < list.size(); j++) {
                // New ParsePositions are created for every comparison because parse advances the
                // index it is given. A reused position would start the next parse past the text.
                ParsePosition pos2 = new ParsePosition(0);
                ParsePosition pos1 = new ParsePosition(0);
                Date dt1 = sft.parse(list.get(i).getUseTime(), pos2);
                Date dt2 = sft.parse(list.get(j).getUseTime(), pos1);

                if (dt1.before(dt2)) {
                    otool1 = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, otool1);
                }
            }
        }
        return list;
    }


    /**
     * 冒泡排序（根据时间顺序对日志List进行排序）
     */
    public static List<DeviceUseRecord.ModelBean.UseRecord> tobesyncsortbytime(List<DeviceUseRecord.ModelBean.UseRecord> list) {
        SimpleDateFormat sft = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        DeviceUseRecord.ModelBean.UseRecord otool = new DeviceUseRecord.ModelBean.UseRecord();
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = i + 1; j < list.size(); j++) {
                ParsePosition pos2 = new ParsePosition(0);
                ParsePosition pos1 = new ParsePosition(0);
                // The start time string goes through Integer.parseInt as seconds, is formatted to
                // yyyy/MM/dd HH:mm:ss, and is then parsed back to a Date. A non-numeric start time
                // throws NumberFormatException here.
                Date dt1 = sft.parse(TimestampToStringUtils.timestampToString(Integer.valueOf(Integer.parseInt(list.get(i).getStartTime()))), pos2);
                Date dt2 = sft.parse(TimestampToStringUtils.timestampToString(Integer.valueOf(Integer.parseInt(list.get(j).getStartTime()))), pos1);
                // A null dt1 skips the swap, and because before is strict, two records with the
                // same instant are never swapped with each other directly.
                if (dt1 != null && dt1.before(dt2)) {
                    otool = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, otool);
                }
            }
        }
        return list;
    }

    /**
     * 排序时间（根据时间顺序对日志List进行排序）
     */
    public static List<String> dateCompare(List<String> list) {
        // Only the yyyy/MM/dd prefix is read; the position-based parse ignores anything after it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");//设置日期格式

        //排序方法

        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = i + 1; j < list.size(); j++) {
                ParsePosition pos2 = new ParsePosition(0);
                ParsePosition pos1 = new ParsePosition(0);
                Date dt1 = format.parse(list.get(i), pos2);
                Date dt2 = format.parse(list.get(j), pos1);

                // Strict before means two entries on the same date are not swapped with each other
                // directly.
                if (dt1.before(dt2)) {
                    String o = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, o);
                }
            }
        }
        return list;
    }
}
