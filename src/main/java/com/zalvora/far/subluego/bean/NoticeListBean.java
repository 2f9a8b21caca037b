/*
 * Holds system notices, each with a title, text, time and image address, read through getters
 * only.
 */
package com.zalvora.far.subluego.bean;

/**
 * System notices (notice/getNoticeList). The image key is "img_url", with an underscore.
 */
public class NoticeListBean {

    public static class ModelBean {
        private String title;
        private String content;
        private String createTime;
        /**
         * The underscore stays in both the field name and its getter, getImg_url.
         */
        private String img_url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
