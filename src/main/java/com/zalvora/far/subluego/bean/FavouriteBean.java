/*
 * Holds one favourite entry as five independent Strings: an id, a name, a time, a head image and
 * an image. It has no constructor or validation, so every field is null until set, and the time is
 * never parsed.
 */
package com.zalvora.far.subluego.bean;

public class FavouriteBean {
    private String favouriteHeadImage;
    private String favouriteName;
    private String favouriteTime;

    public String getFavouriteId() {
        return favouriteId;
    }

    public void setFavouriteId(String favouriteId) {
        this.favouriteId = favouriteId;
    }

    /**
     * Declared between methods, yet it is a normal private field. Field order in the class does
     * not affect the accessors.
     */
    private String favouriteId;

    public String getFavouriteTime() {
        return favouriteTime;
    }

    public void setFavouriteTime(String favouriteTime) {
        this.favouriteTime = favouriteTime;
    }

    public String getFavouriteHeadImage() {
        return favouriteHeadImage;
    }

    public void setFavouriteHeadImage(String favouriteHeadImage) {
        this.favouriteHeadImage = favouriteHeadImage;
    }

    public String getFavouriteImage() {
        return favouriteImage;
    }

    public void setFavouriteImage(String favouriteImage) {
        this.favouriteImage = favouriteImage;
    }

    /**
     * Separate from favouriteHeadImage, so setting one image leaves the other unchanged.
     */
    private String favouriteImage;

    public String getFavouriteName() {
        return favouriteName;
    }

    public void setFavouriteName(String favouriteName) {
        this.favouriteName = favouriteName;
    }
}
