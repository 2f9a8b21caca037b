package com.jalrato.listener;

/**
 * Long press on a picked picture or video: the app's long-press callback.
 */
public interface OnItemLongClickListener extends com.zalvora.far.subluego.listener.OnItemLongClickListener {
}
