/*
 * Reports whether a string contains at least one digit by matching the whole string against a
 * digit-anywhere pattern.
 */
package com.zalvora.far.subluego.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringisNumberUtils {
    /**
     * 判断当前字符串是否含有数字
     */
    public static boolean isNumber(String str){
        Pattern p = Pattern.compile(".*\\d+.*");
        Matcher m = p.matcher(str);
        return m.matches();
    }
}
