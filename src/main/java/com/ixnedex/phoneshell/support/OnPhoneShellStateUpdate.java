/*
 * Declares callbacks for when the compass or the guide lines are shown or hidden.
 */
package com.ixnedex.phoneshell.support;

public interface OnPhoneShellStateUpdate {
    void onCompassStateUpdate(boolean compassHasShow);
    void onAuxiliaryLine(boolean auxiliaryLineHasShow);
}
