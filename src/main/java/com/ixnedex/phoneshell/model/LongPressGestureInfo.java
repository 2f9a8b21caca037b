package com.ixnedex.phoneshell.model;

/**
 * One long press of a housing key: which key (1..4) and how long it has been held, counted in
 * key reports past the long-press threshold (0 on the first long report).
 */
public class LongPressGestureInfo {
    public int longPressButtonKey;
    public int timeMs;

    public LongPressGestureInfo(int longPressButtonKey) {
        this.longPressButtonKey = longPressButtonKey;
    }
}
