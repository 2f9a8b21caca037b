/*
 * Reformats a timestamp string laid out as yyyy/MM/dd HH:mm:ss into a shorter text form.
 */
package com.solmeTra.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {

    public static String formatDateToMD(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // Lowercase mm here is minutes, not month, so only minute and second remain; a time of
        // 13:07:42 gives 07:42.
        SimpleDateFormat formatDate = new SimpleDateFormat("mm:ss");
        String date = "";
        // On a ParseException the stack trace is printed and the empty string is returned.
        try {
            date = formatDate.format(format.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}
