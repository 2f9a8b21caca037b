/*
 * Holds a usage record: an int Time plus a list of Integers, both stored without checks.
 */
package com.zalvora.far.subluego.bean;

import java.util.List;

public class UseRecordDetail {
    /**
     * Capitalised field name. The accessors getTime and setTime still map to it.
     */
    private int Time;

    public int getTime() {
        return Time;
    }

    public void setTime(int time) {
        Time = time;
    }

    public List<Integer> getDTRd() {
        return DTRd;
    }

    public void setDTRd(List<Integer> dtrd) {
        DTRd = dtrd;
    }

    /**
     * Starts null. Elements are boxed Integers, so a null element throws NullPointerException when
     * unboxed to int.
     */
    private List<Integer> DTRd;
}
