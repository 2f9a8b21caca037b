/*
 * Holds one card record as plain mutable state, with no logic beyond storing and returning values.
 * It also nests three holder types: tag entries, a location, and media entries. The class has no
 * constructor, so a new Card starts with every int at 0 and every reference, including both lists
 * and the location, at null until a setter fills it. Callers that read nested data must therefore
 * check for null before calling into it.
 */
package com.zalvora.far.subluego.bean;

import java.util.List;

/**
 * Mixes strongly typed fields (String, int) with Object-typed ones, so only some fields can be
 * read without casting.
 */
public class Card {

    private String thumbnailUrl;
    private int praiseNum;
    /**
     * Typed as Object, unlike its int neighbours praiseNum and shareNum, so whatever value is set
     * comes back unchanged and callers must cast or check instanceof before doing arithmetic.
     */
    private Object collectNum;


    /**
     * The underscore stays in both the field and its accessor names, so getUserCountryName_en and
     * setUserCountryName_en are the only way to reach it.
     */
    private Object userCountryName_en;

    /**
     * Object rather than boolean, so null, a Boolean, a number or a String may all be stored. The
     * class draws no conclusion from any of them.
     */
    private Object isPrivate;
    private String title;
    private int type;
    private int shareNum;
    /**
     * The one- to four-level district name and code fields are all Object. None is checked against
     * the others, so a name and its code can be set independently and may disagree.
     */
    private Object twoDistrictName;

    private String id;

    /**
     * Stored as a plain int with no range check, so any int value set here is returned as-is.
     */
    private int collectYn;
    private Object threeDistrictCode;
    private Object fourDistrictName;
    private Object oneDistrictCode;
    /**
     * Plain int with no range check. User carries a field of the same name, but the two are never
     * linked, so changing one does not update the other.
     */
    private int userFollowYn;
    private String userNationImg;
    private String textContent;
    private int reviewNum;
    private String userName;
    private String userCountryName;
    private String userId;
    private String deviceLogId;
    private int readNum;
    /**
     * Kept as a String and never parsed here, so ordering or arithmetic on times needs conversion
     * by the caller.
     */
    private String createTime;
    private Object oneDistrictName;
    /**
     * Null until setLocation is called, so getLocation().getName() throws NullPointerException on
     * a card that has no location set.
     */
    private LocationBean location;
    private String userImgUrl;
    private Object fourDistrictCode;
    private String userNationCode;
    /**
     * Plain int with no range check. It is independent of praiseNum: setting one never adjusts the
     * other.
     */
    private int praiseYn;
    private Object threeDistrictName;
    private Object twoDistrictCode;

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public Object getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(Object collectNum) {
        this.collectNum = collectNum;
    }


    public Object getUserCountryName_en() {
        return userCountryName_en;
    }

    public void setUserCountryName_en(Object userCountryName_en) {
        this.userCountryName_en = userCountryName_en;
    }

    public Object getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(Object isPrivate) {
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

    public Object getTwoDistrictName() {
        return twoDistrictName;
    }

    public void setTwoDistrictName(Object twoDistrictName) {
        this.twoDistrictName = twoDistrictName;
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


    public Object getThreeDistrictCode() {
        return threeDistrictCode;
    }

    public void setThreeDistrictCode(Object threeDistrictCode) {
        this.threeDistrictCode = threeDistrictCode;
    }

    public Object getFourDistrictName() {
        return fourDistrictName;
    }

    public void setFourDistrictName(Object fourDistrictName) {
        this.fourDistrictName = fourDistrictName;
    }

    public Object getOneDistrictCode() {
        return oneDistrictCode;
    }

    public void setOneDistrictCode(Object oneDistrictCode) {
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


    public String getUserCountryName() {
        return userCountryName;
    }

    public void setUserCountryName(String userCountryName) {
        this.userCountryName = userCountryName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public Object getOneDistrictName() {
        return oneDistrictName;
    }

    public void setOneDistrictName(Object oneDistrictName) {
        this.oneDistrictName = oneDistrictName;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public Object getFourDistrictCode() {
        return fourDistrictCode;
    }

    public void setFourDistrictCode(Object fourDistrictCode) {
        this.fourDistrictCode = fourDistrictCode;
    }

    public String getUserNationCode() {
        return userNationCode;
    }

    public void setUserNationCode(String userNationCode) {
        this.userNationCode = userNationCode;
    }

    public int getPraiseYn() {
        return praiseYn;
    }

    public void setPraiseYn(int praiseYn) {
        this.praiseYn = praiseYn;
    }

    public Object getThreeDistrictName() {
        return threeDistrictName;
    }

    public void setThreeDistrictName(Object threeDistrictName) {
        this.threeDistrictName = threeDistrictName;
    }

    public Object getTwoDistrictCode() {
        return twoDistrictCode;
    }

    public void setTwoDistrictCode(Object twoDistrictCode) {
        this.twoDistrictCode = twoDistrictCode;
    }

    /**
     * Declared after the accessors but still instance fields that start as null. The getters hand
     * back the same list object that was set, so adding to getTabs() changes this card's tags
     * directly.
     */
    private List<TabsBean> tabs;
    private List<MediaUrlBean> mediaUrl;

    public List<TabsBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabsBean> tabs) {
        this.tabs = tabs;
    }

    public List<MediaUrlBean> getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(List<MediaUrlBean> mediaUrl) {
        this.mediaUrl = mediaUrl;
    }


    /**
     * One tag entry pairing a display name with an id, both Strings with no validation.
     */
    public static class TabsBean {

        private String tabName;
        private String id;

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }

    /**
     * Latitude and longitude are Strings with no numeric parsing or range check. A value like
     * "31.2" must be converted by the caller before any distance maths.
     */
    public static class LocationBean {

        private String latitude;
        private String name;
        private String longitude;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }

    /**
     * One media entry: an image string plus two ints that default to 0 when never set. Nothing
     * here relates x and y to the image's actual size.
     */
    public static class MediaUrlBean {
        private String img;
        private int x;
        private int y;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }
}
