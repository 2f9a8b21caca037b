/*
 * Holds one user profile as plain mutable fields with no constructor. It covers identity (id,
 * account number, nickname), contact data (mail, phone), images, district and nation data, several
 * counters, and int-coded values such as sex and isBlacklist. Every int starts at 0 and every
 * reference at null until set. Nothing ties the counters together, and none of the values is
 * validated.
 */
package com.zalvora.far.subluego.bean;

public class User {

    private String accountNumber;
    /**
     * Same name as Card's field, but Card keeps its own copy, so a change here never reaches
     * cards.
     */
    private int userFollowYn;
    /**
     * A String here but Object in Card, so copying a Card value into this setter needs a cast or
     * toString.
     */
    private String oneDistrictCode;
    private String mail;
    private String backgroundUrl;
    /**
     * Plain int with no range check, so any int value set is returned unchanged.
     */
    private int isBlacklist;
    private String id;
    private String nickName;
    private String imgUrl;
    /**
     * Plain int with no mapping or validation. An unset value reads as 0.
     */
    private int sex;
    /**
     * cardCount is never derived from imgCardCount and videoCardCount. With 3 image and 2 video
     * cards, cardCount stays whatever was set, not 5.
     */
    private int cardCount;
    private String signature;
    private String userNationImg;
    private String oneDistrictName;
    private String phoneNumber;

    /**
     * Independent of imgCardCount and cardCount. The setter stores the value as given.
     */
    public int getVideoCardCount() {
        return videoCardCount;
    }

    public void setVideoCardCount(int videoCardCount) {
        this.videoCardCount = videoCardCount;
    }

    private int videoCardCount;

    public Object getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(Object userGrade) {
        this.userGrade = userGrade;
    }

    /**
     * Object-typed, so callers must cast whatever value was stored.
     */
    private Object userGrade;

    public String getUserNationUrl() {
        return userNationUrl;
    }

    public void setUserNationUrl(String userNationUrl) {
        this.userNationUrl = userNationUrl;
    }

    /**
     * userNationUrl and userNationImg are separate fields, and setting one leaves the other
     * untouched.
     */
    private String userNationUrl;

    public String getUserNationCode() {
        return userNationCode;
    }

    public void setUserNationCode(String userNationCode) {
        this.userNationCode = userNationCode;
    }

    /**
     * Plain String with no format check, so any text or null is accepted.
     */
    private String userNationCode;

    public int getImgCardCount() {
        return imgCardCount;
    }

    public void setImgCardCount(int imgCardCount) {
        this.imgCardCount = imgCardCount;
    }

    /**
     * Declared after its accessors but an ordinary field defaulting to 0.
     */
    private int imgCardCount;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public int getUserFollowYn() {
        return userFollowYn;
    }

    public void setUserFollowYn(int userFollowYn) {
        this.userFollowYn = userFollowYn;
    }

    public String getOneDistrictCode() {
        return oneDistrictCode;
    }

    public void setOneDistrictCode(String oneDistrictCode) {
        this.oneDistrictCode = oneDistrictCode;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public int getIsBlacklist() {
        return isBlacklist;
    }

    public void setIsBlacklist(int isBlacklist) {
        this.isBlacklist = isBlacklist;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getCardCount() {
        return cardCount;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUserNationImg() {
        return userNationImg;
    }

    public void setUserNationImg(String userNationImg) {
        this.userNationImg = userNationImg;
    }

    public String getOneDistrictName() {
        return oneDistrictName;
    }

    public void setOneDistrictName(String oneDistrictName) {
        this.oneDistrictName = oneDistrictName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
