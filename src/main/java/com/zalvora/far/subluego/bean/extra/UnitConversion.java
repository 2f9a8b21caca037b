/*
 * Turns a depth or temperature string into a value with its display unit, following the user's
 * unit settings read through SpUtilSup. TextHelper.parseString parses the text first. The result
 * is converted to feet or Fahrenheit when isDeepFt or isTempF is set, and kept as meters or
 * Celsius otherwise. Each call returns a new object.
 */
package com.zalvora.far.subluego.bean.extra;

import com.zalvora.far.subluego.constant.DepthTemperatureUnitConversion;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.evvotec.StringTools.TextHelper;

public class UnitConversion {

    /**
     * Number expressed in the unit held by the unit field.
     */
    double value;
    String unit;

    public static UnitConversion getDeepConversionValue(String text) {
        UnitConversion unitConversion = new UnitConversion();
        double value;
        // The input text is taken as meters, and it is converted only when the feet setting is on.
        if (SpUtilSup.isDeepFt()) {
            value = DepthTemperatureUnitConversion.depthConversionFT(TextHelper.parseString(text));
            unitConversion.setUnit("ft");
        } else {
            value = TextHelper.parseString(text);
            unitConversion.setUnit("m");
        }
        unitConversion.setValue(value);
        return unitConversion;
    }

    public static UnitConversion getTempConversionValue(String text) {
        UnitConversion unitConversion = new UnitConversion();
        double value;
        // Same pattern for temperature: the input is taken as Celsius and converted only when
        // Fahrenheit is selected.
        if (SpUtilSup.isTempF()) {
            unitConversion.setUnit("℉");
            value = DepthTemperatureUnitConversion.temperatureConversionF(TextHelper.parseString(text));
            unitConversion.setValue(value);
        } else {
            unitConversion.setUnit("℃");
            value = TextHelper.parseString(text);
            unitConversion.setValue(value);
        }
        return unitConversion;
    }

    public UnitConversion(double value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    /**
     * Leaves value at 0.0 and unit null until the setters run; both static factories build their
     * result this way.
     */
    public UnitConversion() {
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
