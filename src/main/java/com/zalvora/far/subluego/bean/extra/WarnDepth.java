/*
 * Picker item for a depth warning that works like RateDepth but uses plain "m"/"ft" units and caps
 * feet at 131. It reads the inherited package-private fields directly. Its static getShowValue
 * hides RateDepth's version rather than overriding it.
 */
package com.zalvora.far.subluego.bean.extra;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.constant.DepthTemperatureUnitConversion;

public class WarnDepth extends RateDepth {

    public WarnDepth(boolean isFt, int m, int ft, String unit, double realM) {
        super(isFt, m, ft, unit, realM);
    }

    @Override
    public String getPickerViewText() {
        if (realM == 0) return BaseApplication.getInstance().getString(R.string.return_remind_turn_off);
        if (isFt) {
            // Caps feet at 131 and writes the cap back into ft. For example, 140 shows "131ft".
            if (ft > 131) ft = 131;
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
            ft = (int) Math.round(DepthTemperatureUnitConversion.depthConversionFT(realM));
            m = 0;
            unit = "ft";
        } else {
            ft = 0;
            m = (int) Math.round(realM);
            unit = "m";
        }
        // Builds a WarnDepth, so the overriding getPickerViewText with the 131 cap applies rather
        // than RateDepth's 65.
        return new WarnDepth(isFt, m, ft, unit, realM).getPickerViewText();
    }
}
