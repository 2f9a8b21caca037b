/*
 * Bundles a user's image url and nickname with four int counts, each read and written through its
 * own getter and setter with no checks.
 */
package com.zalvora.far.subluego.network.netSupport.data;

public  class UserCount {
    private String imgUrl;

    private String nickName;




    /**
     * userAttentionCount and cardCount read 0 until set; like the other counts, they are stored as
     * given, so a negative value passes through unchanged.
     */
    private int userAttentionCount;

    private int cardCount;

    private int userFansCount;//粉丝

    private  int  likeCount; //点赞数

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getUserFansCount() {
        return userFansCount;
    }

    public void setUserFansCount(int userFansCount) {
        this.userFansCount = userFansCount;
    }

    public int getCardCount() {
        return cardCount;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public int getUserAttentionCount() {
        return userAttentionCount;
    }

    public void setUserAttentionCount(int userAttentionCount) {
        this.userAttentionCount = userAttentionCount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returns null if setImgUrl was never called.
     */
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
