package com.zalvora.far.subluego.bean;

/**
 * Home carousel (fieldConfig/getHomeFieldConfigList, "model.carousel" array).
 */
public class PostBannerBean {

    public static class ModelBean {

        public static class CarouselBean {
            private String imgUrl;
            private String imgText;
            /** Opened in a web view when not empty. */
            private String htmlUrl;

            public String getImgUrl() {
                return imgUrl;
            }

            public String getImgText() {
                return imgText;
            }

            public String getHtmlUrl() {
                return htmlUrl;
            }
        }
    }
}
