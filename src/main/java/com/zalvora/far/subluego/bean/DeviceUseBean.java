package com.zalvora.far.subluego.bean;

/**
 * One usage record as listed locally. useTime is "yyyy/MM/dd HH:mm:ss"; depth and temperature
 * are metric numbers as text; imagepath is a local file path or "".
 */
public class DeviceUseBean {

    private String title;
    private String useTime;
    private String useTotalTime;
    private String depth;
    private String temperature;
    private String imagepath;
    private String locationName;

    public String getTitle() {
        return title;
    }

    public String getUseTime() {
        return useTime;
    }

    public String getUseTotalTime() {
        return useTotalTime;
    }

    public String getDepth() {
        return depth;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getImagepath() {
        return imagepath;
    }

    public String getLocationName() {
        return locationName;
    }
}
