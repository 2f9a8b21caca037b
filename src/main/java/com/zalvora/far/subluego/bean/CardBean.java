/*
 * Supplies one option for a wheel picker through the picker library's IPickerViewData interface.
 * getPickerViewText returns handModeName as the label shown, and getPickerViewId returns
 * handModeId, so label and id stay paired.
 */
package com.zalvora.far.subluego.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class CardBean implements IPickerViewData {
    private int handModeId;
    private String handModeName;
    /**
     * Package-private with no modifier, so code in the same package can read or write it without
     * the accessors.
     */
    int m;

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public int getHandModeId() {
        return handModeId;
    }

    public void setHandModeId(int handModeId) {
        this.handModeId = handModeId;
    }

    public String getHandModeName() {
        return handModeName;
    }

    public void setHandModeName(String handModeName) {
        this.handModeName = handModeName;
    }

    /**
     * The label shown in the picker is exactly handModeName, so an unset name yields a null label.
     */
    @Override
    public String getPickerViewText() {
        return handModeName;
    }

    public int getPickerViewId() {
        return handModeId;
    }
}
