package com.jalrato.listener;

/**
 * Long press on an item of a media grid: the app's own listener of the same shape.
 */
public interface OnItemLongClickListener extends com.zalvora.far.subluego.listener.OnItemLongClickListener {
}
