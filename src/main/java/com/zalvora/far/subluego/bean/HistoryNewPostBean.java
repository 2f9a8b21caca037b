/*
 * Holds reading history grouped by day. Each NewPostBean pairs one day's createTime with that
 * day's posts, and each post lists its media as MediaUrlBean entries. These nested types share
 * their names with other beans but are separate classes.
 */
package com.zalvora.far.subluego.bean;

import java.util.List;

/**
 * Reading history grouped by day: each NewPostBean holds one day and its posts.
 */
public class HistoryNewPostBean {

    public static class NewPostBean {
        private String createTime;
        private List<HistoryPostBean> modelBeanList;

        public String getCreateTime() {
            return createTime;
        }

        public List<HistoryPostBean> getModelBeanList() {
            return modelBeanList;
        }

        /**
         * Unlike the top-level HistoryPostBean.ModelBean, this class has no cardId and no
         * createTime. The day comes only from the enclosing NewPostBean.
         */
        public static class HistoryPostBean {
            private String nickName;
            private String textContent;
            private String thumbnailUrl;
            private List<MediaUrlBean> mediaUrl;

            public String getNickName() {
                return nickName;
            }

            public String getTextContent() {
                return textContent;
            }

            public String getThumbnailUrl() {
                return thumbnailUrl;
            }

            public List<MediaUrlBean> getMediaUrl() {
                return mediaUrl;
            }

            public static class MediaUrlBean {
                private String img;

                public String getImg() {
                    return img;
                }
            }
        }
    }
}
