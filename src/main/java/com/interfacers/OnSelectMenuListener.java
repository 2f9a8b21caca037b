package com.interfacers;

/**
 * Told which menu entry was picked: its position and its text.
 */
public interface OnSelectMenuListener {
    void onSelectMenu(int position, String menu);
}
