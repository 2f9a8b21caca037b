/*
 * Picker item for a rate value, holding the rate both as a rounded whole number in meters or feet
 * and as the exact meter value, plus a unit suffix. getPickerViewText uses the isFt flag to choose
 * which whole number to show. getShowValue builds a temporary item from a meter value to produce
 * the same text. An exact meter value of 0 shows the return_remind_turn_off string instead of a
 * number.
 */
package com.zalvora.far.subluego.bean.extra;

import com.contrarywind.interfaces.IPickerViewData;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.constant.DepthTemperatureUnitConversion;

public class RateDepth implements IPickerViewData {

    /**
     * Chooses whether ft or m is shown.
     */
    boolean isFt;
    int m;
    int ft;
    String unit;
    /**
     * Exact value in meters. A value of 0 means the reminder is off, and it overrides both whole
     * numbers.
     */
    double realM;

    public RateDepth(boolean isFt, int m, int ft, String unit, double realM) {
        this.isFt = isFt;
        this.m = m;
        this.ft = ft;
        this.unit = unit;
        this.realM = realM;
    }

    public boolean isFt() {
        return isFt;
    }

    public void setFt(boolean ft) {
        isFt = ft;
    }

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public int getFt() {
        return ft;
    }

    public void setFt(int ft) {
        this.ft = ft;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getRealM() {
        return realM;
    }

    public void setRealM(double realM) {
        this.realM = realM;
    }

    @Override
    public String getPickerViewText() {
        // Checked first, so a zero realM shows the off string even when m or ft is nonzero.
        if (realM == 0) return BaseApplication.getInstance().getString(R.string.return_remind_turn_off);
        if (isFt) {
            // Caps feet at 65 and writes the cap back into the field, so a later getFt also
            // returns 65. For example, ft 70 with unit "ft/min" shows "65ft/min".
            if (ft > 65) ft = 65;
            return ft + unit;
        } else {
            return m + unit;
        }
    }

    public static String getShowValue(boolean isFt, double realM) {
        if (realM == 0) return BaseApplication.getInstance().getString(R.string.return_remind_turn_off);
        int ft, m;
        String unit;
        if (isFt) {
            // Converts meters to feet with depthConversionFT and rounds to the nearest whole
            // number. m stays 0 because only ft is shown.
            ft = (int) Math.round(DepthTemperatureUnitConversion.depthConversionFT(realM));
            m = 0;
            unit = "ft/min";
        } else {
            ft = 0;
            // Math.round returns a long that is cast to int. For example, 9.5 becomes 10 and is
            // shown as "10m/min".
            m = (int) Math.round(realM);
            unit = "m/min";
        }
        return new RateDepth(isFt, m, ft, unit, realM).getPickerViewText();
    }
}
