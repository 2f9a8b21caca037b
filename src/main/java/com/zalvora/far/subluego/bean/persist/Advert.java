package com.zalvora.far.subluego.bean.persist;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * The last splash advert, kept so the advert screen can show its image when none is passed in.
 */
public class Advert extends LitePalSupport {
    String advertId;
    String imgUrl;
    String htmlUrl;

    /**
     * Returns the stored advert, or a new unsaved one whose fields are null. Changes last only once
     * it is saved.
     */
    public static Advert findItem() {
        Advert advert = LitePal.findFirst(Advert.class);
        if (advert == null) {
            return new Advert();
        }
        return advert;
    }

    public void setAdvertId(String advertId) {
        this.advertId = advertId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }
}
