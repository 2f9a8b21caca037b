/*
 * Null-safe helpers for lists and collections, where null and empty both count as invalid, plus
 * joining, trimming and unboxing.
 */
package com.evvotec;

import android.text.TextUtils;

import java.util.Collection;
import java.util.List;

public class ListHelper {
    /**
     * 是否为有效的list
     * @param list list
     * @return Boolean
     */
    public static boolean isValidList(List list) {
        return (list != null && list.size() > 0);
    }

    /**
     * 是否是有效的集合
     * @param collection Collection
     * @return Boolean
     */
    public static boolean isValidCollection(Collection collection) {
       return (collection != null && collection.size() > 0);
    }

    /**
     * 将List<String>转成String,分割符为delimter
     * @param delimter 分割符
     * @param list list
     * @return String
     */
    public static String listConvertString(String delimter, List<String> list) {
        if (!isValidList(list)) {
            return null;
        }
        // Returns null instead of an empty string for a null or empty list; e.g. "," with [a, b]
        // gives "a,b".
        return TextUtils.join(delimter, list.toArray(new String[list.size()]));
    }

    public static List<?> getSubList(int max, List list) {
        if (isValidList(list)) {
            if (list.size() > max) {
                // The sublist is a view backed by the original list, so changes show through both;
                // with max 3 and five items, the first three are returned.
                return list.subList(0, max);
            } else {
                return list;
            }
        }
        return null;
    }

    public static byte[] getBytes(List<Byte> list) {
        if (isValidCollection(list)) {
            int num = list.size();
            byte[] data = new byte[num];
            for (int i = 0; i < num; i++) {
                // A null element fails on unboxing with a NullPointerException.
                data[i] = list.get(i);
            }
            return data;
        }
        return new byte[]{};
    }
}
