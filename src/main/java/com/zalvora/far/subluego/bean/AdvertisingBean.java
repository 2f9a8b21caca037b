package com.zalvora.far.subluego.bean;

/**
 * Splash advert list of fieldConfig/getAdvertisingFieldConfigList. Each entry of the "model" array
 * maps to one ModelBean.
 */
public class AdvertisingBean {

    public static class ModelBean {
        private String id;
        private String imgUrl;
        private String htmlUrl;

        public String getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }
    }
}
