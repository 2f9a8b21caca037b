/*
 * Holds posts as the feed and detail screens show them. Each ModelBean carries the card's id and
 * type, author details, text, thumbnail, counters, the current user's praise, collect and follow
 * flags, and lists of media and tags plus a location. Only the praise and collect counts and the
 * three flags have setters, so these are the values a screen can change on an instance; the rest
 * is read only. Every nested type is also Serializable, which Java serialization needs for the
 * objects a ModelBean holds.
 */
package com.zalvora.far.subluego.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Posts (cards) of every feed, search and detail list. ModelBean and its parts are Serializable,
 * since posts travel in Intents and events between the list and detail screens.
 */
public class PostBean {

    public static class ModelBean implements Serializable {
        /** Card id. */
        private String id;
        /** Author. */
        private String userId;
        private String userName;
        private String userImgUrl;
        /** ISO 3166 alpha-2, "" when unknown. */
        private String userNationCode;
        private String userNationImg;
        /** 1 image post, 2 video post, 3–7 device log cards. */
        private int type;
        private String textContent;
        private String thumbnailUrl;
        /** "yyyy-MM-dd HH:mm:ss". */
        private String createTime;
        /**
         * The counters are ints, so an unset one reads as 0. Only praiseNum and collectNum can be
         * changed after filling.
         */
        private int praiseNum;
        private int collectNum;
        private int reviewNum;
        private int readNum;
        private int shareNum;
        /** 0/1 for the current user. */
        private int praiseYn;
        /**
         * collectYn and userFollowYn use the same 0/1 scheme as praiseYn. Changing a flag does not
         * touch the matching count, because each has its own setter.
         */
        private int collectYn;
        private int userFollowYn;
        /**
         * mediaUrl, tabs and location stay null when never filled; nothing here replaces them with
         * empty values.
         */
        private List<MediaUrlBean> mediaUrl;
        private List<TabsBean> tabs;
        private LocationBean location;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserImgUrl() {
            return userImgUrl;
        }

        /**
         * Returns the code as stored. Check for "" (unknown) as well as null before using it.
         */
        public String getUserNationCode() {
            return userNationCode;
        }

        public String getUserNationImg() {
            return userNationImg;
        }

        public int getType() {
            return type;
        }

        public String getTextContent() {
            return textContent;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        /**
         * Only sets the count and leaves praiseYn unchanged.
         */
        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public int getCollectNum() {
            return collectNum;
        }

        public void setCollectNum(int collectNum) {
            this.collectNum = collectNum;
        }

        public int getReviewNum() {
            return reviewNum;
        }

        public int getReadNum() {
            return readNum;
        }

        public int getShareNum() {
            return shareNum;
        }

        public int getPraiseYn() {
            return praiseYn;
        }

        public void setPraiseYn(int praiseYn) {
            this.praiseYn = praiseYn;
        }

        public int getCollectYn() {
            return collectYn;
        }

        public void setCollectYn(int collectYn) {
            this.collectYn = collectYn;
        }

        public int getUserFollowYn() {
            return userFollowYn;
        }

        public void setUserFollowYn(int userFollowYn) {
            this.userFollowYn = userFollowYn;
        }

        public List<MediaUrlBean> getMediaUrl() {
            return mediaUrl;
        }

        public List<TabsBean> getTabs() {
            return tabs;
        }

        public LocationBean getLocation() {
            return location;
        }

        /**
         * One media entry. For a video post the first entry's img is the video URL.
         */
        public static class MediaUrlBean implements Serializable {
            private String img;

            public String getImg() {
                return img;
            }
        }

        /**
         * Holds only the tag's name, not the id that LabelBean.ModelBean carries.
         */
        public static class TabsBean implements Serializable {
            private String tabName;

            public String getTabName() {
                return tabName;
            }
        }

        /**
         * Holds only the place name, with no coordinates or address.
         */
        public static class LocationBean implements Serializable {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
