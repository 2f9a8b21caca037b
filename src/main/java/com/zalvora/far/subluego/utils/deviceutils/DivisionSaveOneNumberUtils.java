/*
 * Divides a by b as float and formats the result with exactly one decimal digit, so division(7, 2)
 * returns "3.5".
 */
package com.zalvora.far.subluego.utils.deviceutils;

import java.text.DecimalFormat;

public class DivisionSaveOneNumberUtils {
    /**
     * DecimalFormat rounds half-even by default: division(1, 4) gives 0.25, which formats as
     * "0.2".
     */
    public static String division(int a, int b) {
        //创建一个数值格式化对象
        DecimalFormat df = new DecimalFormat("0.0");
        //调用format方法，来保留一位小数，然后返回一个String类型
        return df.format((float) a / b);
    }
}
