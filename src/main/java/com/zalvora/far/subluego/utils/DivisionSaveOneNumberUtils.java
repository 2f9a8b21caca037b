/*
 * Divides two ints as floats and formats the quotient to one decimal place. For example, 7 and 3
 * give "2.3".
 */
package com.zalvora.far.subluego.utils;

import java.text.DecimalFormat;

/**
 * 相除 保留一位小数点
 */

public class DivisionSaveOneNumberUtils {

    public static String division(int numerator, int denominator) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format((float) numerator / denominator);
    }

}
