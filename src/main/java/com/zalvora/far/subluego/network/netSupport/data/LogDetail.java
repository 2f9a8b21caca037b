/*
 * Describes one log record with its media, user and place data. It combines scalar fields for
 * text, counts, flags and measurements with lists of doubles for yaw, roll and pitch, a list of
 * trajectory strings, lists of MediaUrlItem and TabItem, and a Location. Every field is read and
 * written through a plain getter and setter pair with no validation or conversion, so the object
 * holds exactly what was last stored. Some fields are package-private, so code in the same package
 * can also touch them directly, bypassing the accessors.
 */
package com.zalvora.far.subluego.network.netSupport.data;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so any change to the field set shifts the
 * computed version and breaks reading instances serialized earlier. Serializing an instance also
 * writes its Location, the list elements, and the MediaUrlItem and TabItem objects when they are
 * non-null. Those classes must be serializable as well, or writing fails with
 * NotSerializableException.
 */
public class LogDetail implements Serializable {

    /**
     * location, logType, the three angle lists, trajectory, mediaUrl and tabs have no access
     * modifier, so same-package classes may assign them directly and a setter is not the only way
     * they change.
     */
    Location location;
    private String id;
    private String deviceTypeId;
    private String activity;
    private String title;
    private int type;
    int  logType;

    /**
     * The yaw, roll and pitch lists are independent: nothing here keeps their sizes equal, so
     * index i in one has no guaranteed counterpart in the others.
     */
    List<Double> yaw ;

    List<Double> roll ;

    List<Double> pitch ;

    List<String> trajectory;

    List<MediaUrlItem> mediaUrl;


    /**
     * The depth, temperature and waterFlow values are kept as String, so compareTo orders them
     * character by character, and "10" sorts before "9". Turning them into numbers, and handling
     * null or non-numeric text, is left to callers.
     */
    private String maxDepth;
    private String fourDistrictCode;
    private String textContent;
    /**
     * praiseNum, collectNum, reviewNum, shareNum and readNum are plain ints that are replaced
     * wholesale; nothing here increments them or keeps them non-negative.
     */
    private int praiseNum;
    /**
     * depthList and temperatureList are single Strings, not List types like yaw, so any splitting
     * into separate values happens outside this class.
     */
    private String depthList;
    /**
     * Each district level, one through four, has its code and its name in separate fields that are
     * set independently; nothing here ties a code to its name.
     */
    private String oneDistrictCode;
    private int collectNum;
    private String averageTemperature;
    /**
     * logTimestamp is a long while createTime is a String; the two are stored separately and
     * nothing keeps them consistent with each other.
     */
    private long  logTimestamp;
    private int reviewNum;
    private String averageDepth;
    private String waterFlow;
    /**
     * praiseYn, collectYn, userFollowYn and isPrivate are ints rather than booleans: any int is
     * accepted, and a field never set reads 0.
     */
    private int praiseYn;
    private String oneDistrictName;
    private String animal;
    private int shareNum;
    private String  deviceLogId;
    private String  threeDistrictCode;
    private int readNum;
    private String fourDistrictName;
    private String twoDistrictName;
    private int activityTime;
    private String temperatureList;

    private String thumbnailUrl;
    private int collectYn;
    private int isPrivate;
    /**
     * userNationImg is a String here, while User declares a field with the same name as Object.
     */
    private String userNationImg;
    private String deviceId;
    private String createTime;
    private String userId;
    private String twoDistrictCode;
    /**
     * temperatureLnterval is an int but depthInterval is a String, so the two interval values need
     * different handling by callers.
     */
    private int temperatureLnterval;
    private String depthInterval;
    private String mixTemperature;
    private String userImgUrl;
    private String weather;
    private String userNationCode;
    private String userName;
    private int userFollowYn;
    private String threeDistrictName;

    List<TabItem> tabs;
    /**
     * Returns the stored list itself, so changes a caller makes to it appear in this object; the
     * same holds for every list getter below.
     */
    public List<Double> getYaw() {
        return yaw;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list are visible here too.
     */
    public void setYaw(List<Double> yaw) {
        this.yaw = yaw;
    }


    public List<Double> getRoll() {
        return roll;
    }

    public void setRoll(List<Double> roll) {
        this.roll = roll;
    }

    public List<Double> getPitch() {
        return pitch;
    }

    public void setPitch(List<Double> pitch) {
        this.pitch = pitch;
    }

    public List<String> getTrajectory() {
        return trajectory;
    }

    public void setTrajectory(List<String> trajectory) {
        this.trajectory = trajectory;
    }



    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    /**
     * Returns null until setLocation, or a same-package assignment, stores a value.
     */
    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getPraiseNum() {
        return praiseNum;
    }



    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }



    public String getAverageDepth() {
        return averageDepth;
    }

    public void setAverageDepth(String averageDepth) {
        this.averageDepth = averageDepth;
    }



    public String getWaterFlow() {
        return waterFlow;
    }

    public void setWaterFlow(String waterFlow) {
        this.waterFlow = waterFlow;
    }

    public long getLogTimestamp() {
        return logTimestamp;
    }

    public void setLogTimestamp(long logTimestamp) {
        this.logTimestamp = logTimestamp;
    }

    public String getAverageTemperature() {
        return averageTemperature;
    }

    public void setAverageTemperature(String averageTemperature) {
        this.averageTemperature = averageTemperature;
    }

    public String getTwoDistrictName() {
        return twoDistrictName;
    }

    public void setTwoDistrictName(String twoDistrictName) {
        this.twoDistrictName = twoDistrictName;
    }


    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getDepthList() {
        return depthList;
    }

    public void setDepthList(String depthList) {
        this.depthList = depthList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCollectYn() {
        return collectYn;
    }

    public void setCollectYn(int collectYn) {
        this.collectYn = collectYn;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThreeDistrictCode() {
        return threeDistrictCode;
    }

    public void setThreeDistrictCode(String threeDistrictCode) {
        this.threeDistrictCode = threeDistrictCode;
    }

    public String getFourDistrictName() {
        return fourDistrictName;
    }

    public void setFourDistrictName(String fourDistrictName) {
        this.fourDistrictName = fourDistrictName;
    }

    public int getTemperatureLnterval() {
        return temperatureLnterval;
    }

    public void setTemperatureLnterval(int temperatureLnterval) {
        this.temperatureLnterval = temperatureLnterval;
    }

    public String getOneDistrictCode() {
        return oneDistrictCode;
    }

    public void setOneDistrictCode(String oneDistrictCode) {
        this.oneDistrictCode = oneDistrictCode;
    }

    public int getUserFollowYn() {
        return userFollowYn;
    }

    public void setUserFollowYn(int userFollowYn) {
        this.userFollowYn = userFollowYn;
    }

    public String getUserNationImg() {
        return userNationImg;
    }

    public void setUserNationImg(String userNationImg) {
        this.userNationImg = userNationImg;
    }

    public int getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(int activityTime) {
        this.activityTime = activityTime;
    }

    public String getDepthInterval() {
        return depthInterval;
    }

    public void setDepthInterval(String depthInterval) {
        this.depthInterval = depthInterval;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public int getReviewNum() {
        return reviewNum;
    }

    public void setReviewNum(int reviewNum) {
        this.reviewNum = reviewNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMaxDepth() {
        return maxDepth;
    }

    public void setMaxDepth(String maxDepth) {
        this.maxDepth = maxDepth;
    }

    public String getMixTemperature() {
        return mixTemperature;
    }

    public void setMixTemperature(String mixTemperature) {
        this.mixTemperature = mixTemperature;
    }

    public String getDeviceLogId() {
        return deviceLogId;
    }

    public void setDeviceLogId(String deviceLogId) {
        this.deviceLogId = deviceLogId;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOneDistrictName() {
        return oneDistrictName;
    }

    public void setOneDistrictName(String oneDistrictName) {
        this.oneDistrictName = oneDistrictName;
    }

    public String getAnimal() {
        return animal;
    }

    public void setAnimal(String animal) {
        this.animal = animal;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public String getFourDistrictCode() {
        return fourDistrictCode;
    }

    public void setFourDistrictCode(String fourDistrictCode) {
        this.fourDistrictCode = fourDistrictCode;
    }

    public String getUserNationCode() {
        return userNationCode;
    }

    public void setUserNationCode(String userNationCode) {
        this.userNationCode = userNationCode;
    }

    public String getTemperatureList() {
        return temperatureList;
    }

    public void setTemperatureList(String temperatureList) {
        this.temperatureList = temperatureList;
    }

    public int getPraiseYn() {
        return praiseYn;
    }

    public void setPraiseYn(int praiseYn) {
        this.praiseYn = praiseYn;
    }

    public String getThreeDistrictName() {
        return threeDistrictName;
    }

    public void setThreeDistrictName(String threeDistrictName) {
        this.threeDistrictName = threeDistrictName;
    }

    public String getTwoDistrictCode() {
        return twoDistrictCode;
    }

    public void setTwoDistrictCode(String twoDistrictCode) {
        this.twoDistrictCode = twoDistrictCode;
    }

    public List<TabItem> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabItem> tabs) {
        this.tabs = tabs;
    }

    /**
     * Returns null when no list was ever set, as does every list field; a fresh instance holds
     * null, not an empty list.
     */
    public List<MediaUrlItem> getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(List<MediaUrlItem> mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
