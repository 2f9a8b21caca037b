package com.ixnedex.phoneshell.model;

import java.util.Map;

/**
 * Parameters handed to a menu page when it is opened or switched to (e.g. "progress").
 */
public interface OnModeUpdate {
    void onModeUpdate(Map<String, Object> params);
}
