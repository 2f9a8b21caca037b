/*
 * Holds one reading-history card: its id, author nickname, text, thumbnail, time and media list,
 * read through getters only.
 */
package com.zalvora.far.subluego.bean;

import java.util.List;

/**
 * One card of the reading history list.
 */
public class HistoryPostBean {

    public static class ModelBean {
        /**
         * The only identifier here; the bean holds no author id.
         */
        private String cardId;
        private String nickName;
        private String textContent;
        private String thumbnailUrl;
        /** "yyyy-MM-dd HH:mm:ss". */
        private String createTime;
        private List<MediaUrlBean> mediaUrl;

        public String getCardId() {
            return cardId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getTextContent() {
            return textContent;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        /**
         * Kept as text, so callers must parse it themselves against the format above.
         */
        public String getCreateTime() {
            return createTime;
        }

        public List<MediaUrlBean> getMediaUrl() {
            return mediaUrl;
        }

        /**
         * A separate class from the MediaUrlBean types of HistoryNewPostBean and PostBean,
         * although each has the same single img field.
         */
        public static class MediaUrlBean {
            private String img;

            public String getImg() {
                return img;
            }
        }
    }
}
