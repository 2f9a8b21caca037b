package com.jalrato.listener;

/**
 * Tap on a picked picture or video (position, view): the app's item tap callback.
 */
public interface OnItemClickListener extends com.zalvora.far.subluego.listener.OnItemClickListener {
}
