/*
 * Returns true when the string has at least one digit anywhere: "ab3c" gives true, "abc" gives
 * false.
 */
package com.zalvora.far.subluego.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringisNumberUtils {
    public static boolean isNumber(String str){
        Pattern pattern = Pattern.compile(".*\\d+.*");
        Matcher matcher = pattern.matcher(str);
        if(matcher.matches()){
            return true;
        }else{
            return false;
        }
    }
}
