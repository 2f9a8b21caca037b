/*
 * A LitePal-stored record of one logged dive session from a device. LitePalSupport supplies saving
 * and querying, and the plain fields below are the values it stores. The constructor fills in
 * defaults: the current user id, device type "h1Pro", zeroed numbers, 1000 for both sample
 * intervals, an activity time of 0 and the DISABLE flag. Callers then fill the rest through the
 * setters before saving. Depth and temperature samples are each kept as one string, with its own
 * interval value stored beside it.
 */
package com.zalvora.far.subluego.bean.persist;

import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;

import org.litepal.crud.LitePalSupport;

public class H1PlusLog extends LitePalSupport {
    /**
     * The enable field holds one of these two codes. New records start at DISABLE, and setEnable
     * accepts any int without checking it.
     */
    public static final int ENABLE = 1623;
    public static final int DISABLE = 1624;

    /**
     * Default for both interval fields, used by the field initializers and again by the
     * constructor.
     */
    final int DEFAULT_INTERVAL = 1000;
    int enable;

    String userId;
    String deviceId;
    String deviceTypeId;
    /**
     * These boxed fields can be set to null through their setters, which replaces the zero
     * defaults the constructor wrote.
     */
    Long logTimestamp;
    Double maxDepth;//最大深度
    Double mixTemperature;//最小温度
    Double averageDepth;
    /**
     * Holds all depth samples as one string; its format is set by whatever code writes it, and
     * depthInterval is stored with it.
     */
    String depthList;//深度列表
    Integer depthInterval = DEFAULT_INTERVAL;
    Double averageTemperature;
    String temperatureList;//温度列表
    Integer temperatureInterval = DEFAULT_INTERVAL;
    String cardId;
    String hiddenLogId;
    String stName;
    String weather;
    String waterFlow;
    String animal;
    String activity;
    Integer activityTime = 0;

    public H1PlusLog() {
        // The owner is whoever SpUtilSup reports when the object is created; setUserId overrides
        // it.
        this.userId = SpUtilSup.getUid();
        this.deviceTypeId = "h1Pro";
        this.logTimestamp = 0L;
        this.maxDepth = 0D;
        this.mixTemperature = 0D;
        this.depthInterval = DEFAULT_INTERVAL;
        this.averageDepth = 0D;
        this.temperatureInterval = DEFAULT_INTERVAL;
        this.averageTemperature = 0D;
        this.activityTime = 0;
        // A new record stays disabled until setEnable(ENABLE) is called.
        this.enable =DISABLE;
    }

    @Override
    protected long getBaseObjId() {
        return super.getBaseObjId();
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getStName() {
        return stName;
    }

    public void setStName(String stName) {
        this.stName = stName;
    }

    public String getHiddenLogId() {
        return hiddenLogId;
    }

    public void setHiddenLogId(String hiddenLogId) {
        this.hiddenLogId = hiddenLogId;
    }
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public Long getLogTimestamp() {
        return logTimestamp;
    }

    public void setLogTimestamp(Long logTimestamp) {
        this.logTimestamp = logTimestamp;
    }

    public Double getMaxDepth() {
        return maxDepth;
    }

    public void setMaxDepth(Double maxDepth) {
        this.maxDepth = maxDepth;
    }

    public Double getMixTemperature() {
        return mixTemperature;
    }

    public void setMixTemperature(Double mixTemperature) {
        this.mixTemperature = mixTemperature;
    }

    public Double getAverageDepth() {
        return averageDepth;
    }

    public void setAverageDepth(Double averageDepth) {
        this.averageDepth = averageDepth;
    }

    public String getDepthList() {
        return depthList;
    }

    public void setDepthList(String depthList) {
        this.depthList = depthList;
    }

    public String getTemperatureList() {
        return temperatureList;
    }

    public void setTemperatureList(String temperatureList) {
        this.temperatureList = temperatureList;
    }

    public Integer getDepthInterval() {
        return depthInterval;
    }

    public void setDepthInterval(Integer depthInterval) {
        this.depthInterval = depthInterval;
    }

    public Double getAverageTemperature() {
        return averageTemperature;
    }

    public void setAverageTemperature(Double averageTemperature) {
        this.averageTemperature = averageTemperature;
    }

    public Integer getTemperatureInterval() {
        return temperatureInterval;
    }

    public void setTemperatureInterval(Integer temperatureInterval) {
        this.temperatureInterval = temperatureInterval;
    }

    public Integer getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(Integer activityTime) {
        this.activityTime = activityTime;
    }


    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getWaterFlow() {
        return waterFlow;
    }

    public void setWaterFlow(String waterFlow) {
        this.waterFlow = waterFlow;
    }

    public String getAnimal() {
        return animal;
    }

    public void setAnimal(String animal) {
        this.animal = animal;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }
}
