/*
 * Holds one user's profile values: identity and contact strings, image and background urls,
 * district and nation fields, several counts and int flags, and two fields typed as Object. Each
 * field is stored and returned exactly as given by its accessor pair, with no validation, no
 * derived values, and no defaults beyond the language's null and 0.
 */
package com.zalvora.far.subluego.network.netSupport.data;

/**
 * No equals or hashCode override, so instances compare by identity even when every field matches.
 */
public class User {

    private String  id;

    private String nickName;

    private String imgUrl;

    /**
     * sex is a bare int with no range check; an instance that was never set reports 0.
     */
    private int sex;

    private String phoneNumber;


    /**
     * cardCount, imgCardCount and videoCardCount are set separately, and no code here keeps
     * cardCount equal to the sum of the other two; for example, 3 and 2 may sit beside a cardCount
     * of 7.
     */
    private int cardCount;

    private String signature;

    private String backgroundUrl;

    /**
     * userNationImg and userGrade are typed Object, so a stored value comes back with no static
     * type; callers must check and cast it, and a wrong cast throws ClassCastException.
     */
    private Object userNationImg;

    private String oneDistrictName;

    private String oneDistrictCode;

    private int userFollowYn;

    private String accountNumber;




    private int  imgCardCount;

    private String userNationUrl;


    private String  userNationCode;

    private Object userGrade;

    private int videoCardCount;

    /**
     * deviceLogCount, deviceLogH1Count and deviceLogNavbowCount are package-private, so
     * same-package code can change them without the setters, and nothing here relates the three
     * values to each other.
     */
    int deviceLogCount;

    int deviceLogH1Count;

    int deviceLogNavbowCount;

    public int getDeviceLogNavbowCount() {
        return deviceLogNavbowCount;
    }

    public void setDeviceLogNavbowCount(int deviceLogNavbowCount) {
        this.deviceLogNavbowCount = deviceLogNavbowCount;
    }

    public int getDeviceLogH1Count() {
        return deviceLogH1Count;
    }

    public void setDeviceLogH1Count(int deviceLogH1Count) {
        this.deviceLogH1Count = deviceLogH1Count;
    }

    public int getDeviceLogCount() {
        return deviceLogCount;
    }

    public void setDeviceLogCount(int deviceLogCount) {
        this.deviceLogCount = deviceLogCount;
    }

    public int getVideoCardCount() {
        return videoCardCount;
    }

    public void setVideoCardCount(int videoCardCount) {
        this.videoCardCount = videoCardCount;
    }

    public Object getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(Object userGrade) {
        this.userGrade = userGrade;
    }

    public String getUserNationUrl() {
        return userNationUrl;
    }

    public void setUserNationUrl(String userNationUrl) {
        this.userNationUrl = userNationUrl;
    }

    public String getUserNationCode() {
        return userNationCode;
    }

    public void setUserNationCode(String userNationCode) {
        this.userNationCode = userNationCode;
    }

    public int getImgCardCount() {
        return imgCardCount;
    }

    public void setImgCardCount(int imgCardCount) {
        this.imgCardCount = imgCardCount;
    }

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







    private String mail;






   /**
    * isBlacklist is an int flag, like userFollowYn, and reads 0 until set; any int value is kept
    * exactly as given.
    */
   private int isBlacklist;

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

    /**
     * Returns the stored Object unchanged. LogDetail keeps a field with this name as a String, so
     * moving a value between the two classes needs an explicit conversion.
     */
    public Object getUserNationImg() {
        return userNationImg;
    }

    public void setUserNationImg(Object userNationImg) {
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
