/*
 * Holds suggested users to follow, each with an id, nickname, avatar address and follower count,
 * read through getters only.
 */
package com.zalvora.far.subluego.bean;

/**
 * Suggested users to follow (user/getUserByUnconcerned).
 */
public class FollowPeopleBean {

    public static class ModelBean {
        private String id;
        private String nickName;
        private String imgUrl;
        /**
         * An int, so a count that is never filled reads as 0.
         */
        private int userFansCount;

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getUserFansCount() {
            return userFansCount;
        }
    }
}
