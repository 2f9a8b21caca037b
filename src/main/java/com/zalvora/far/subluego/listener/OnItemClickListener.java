/*
 * Callback for a click on an item, given its position and clicked view.
 */
package com.zalvora.far.subluego.listener;

import android.view.View;

public interface OnItemClickListener {

	public void onItemClick(int position, View v);

}
