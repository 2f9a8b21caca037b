package com.jalrato.listener;

import android.view.View;

/**
 * Tap on the delete mark of a picked picture or video.
 */
public interface OnDeleteClickListener {
    void onDeleteClick(int position, View view);
}
