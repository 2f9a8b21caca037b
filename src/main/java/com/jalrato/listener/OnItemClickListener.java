package com.jalrato.listener;

/**
 * Tap on an item of a media grid: the app's own listener of the same shape.
 */
public interface OnItemClickListener extends com.zalvora.far.subluego.listener.OnItemClickListener {
}
