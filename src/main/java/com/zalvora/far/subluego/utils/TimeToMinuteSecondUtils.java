/*
 * Formats second counts as minutes and seconds, either for one value or for a list built from each
 * IncomeBean's getTradeDate string.
 */
package com.zalvora.far.subluego.utils;

import com.solmeTra.data.IncomeBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 视频时间转换
 */
public class TimeToMinuteSecondUtils {
    public static List<String> switchlisttime(List<IncomeBean> listvideotime) {
        DecimalFormat df = new DecimalFormat("#00");
        List<String> listtime =new ArrayList<>();
        for (IncomeBean incomebean:listvideotime){
            // 秒
            int seconds = Integer.parseInt(incomebean.getTradeDate());
            // 分
            int minute = seconds / 60;
            // 秒
            seconds %= 60;
            // Minutes are not wrapped into hours: 125 gives "02:05" and 3725 gives "62:05". A
            // non-numeric tradeDate throws NumberFormatException.
            listtime.add(df.format((long) minute) + ":" + String.format("%02d", seconds));
        }
        return listtime;
    }


    /**
     * Uses the same arithmetic for a single int; for example, 59 gives "00:59".
     */
    public static String switchtime(int seconds) {
        DecimalFormat df = new DecimalFormat("#00");
            // 分
            int minute = seconds / 60;
            // 秒
            seconds %= 60;
            return df.format((long) minute) + ":" + String.format("%02d", seconds);
    }


}
