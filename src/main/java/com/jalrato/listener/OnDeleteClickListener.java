package com.jalrato.listener;

import android.view.View;

/**
 * Tap on the delete mark of an item of a media grid.
 */
public interface OnDeleteClickListener {
    void onDeleteClick(int position, View v);
}
