package com.zalvora.far.subluego.constant;

/**
 * Metric to imperial conversion of depth and temperature values.
 */
public class DepthTemperatureUnitConversion {

    /**
     * Metres to feet (3.2808 ft per metre, as in VaporBuildInData).
     */
    public static double depthConversionFT(double m) {
        return m * 3.2808;
    }

    /**
     * Degrees Celsius to degrees Fahrenheit.
     */
    public static double temperatureConversionF(double c) {
        return c * 1.8 + 32;
    }
}
