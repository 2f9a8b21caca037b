/*
 * Parses two yyyy-MM-dd date strings and reports whether the first date is strictly later than the
 * second.
 */
package com.zalvora.far.subluego.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *时间比较
 */
public class DateCompareUtils {
    /** 比较两个时间的大小 */
    public static boolean isDateOneBigger(String str1, String str2) {
        boolean isBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date dt1 = null;
        java.util.Date dt2 = null;
        try {
            dt1 = sdf.parse(str1);
            dt2 = sdf.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Equal dates match neither branch, so isBigger keeps its initial false, the same result
        // as an earlier first date.
        if (dt1.getTime() > dt2.getTime()) {
            isBigger = true;
        } else if (dt1.getTime() < dt2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }
}
