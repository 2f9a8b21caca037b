/*
 * Callback for a long press on a RecyclerView item, given its holder, position and the pressed
 * view.
 */
package com.zalvora.far.subluego.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemLongClickListener {

	public void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position, View view);
	
}
