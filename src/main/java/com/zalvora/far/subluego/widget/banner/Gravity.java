package com.zalvora.far.subluego.widget.banner;

/**
 * Where a pager's indicator dots sit: bottom right, bottom centre, centred below the pager, or
 * where the layout put them.
 */
public enum Gravity {
    RIGHT, CENTER, BOTTOM_OUT, NONE
}
