package com.zalvora.far.subluego.bean;

/**
 * Users of the user search and of the follow and fans lists.
 */
public class SearchUserBean {

    public static class ModelBean {
        private String id;
        private String nickName;
        private String imgUrl;
        private String accountNumber;
        private int userFansCount;
        /** 1 when the current user follows this user. */
        private int userFollowYn;

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public int getUserFansCount() {
            return userFansCount;
        }

        public int getUserFollowYn() {
            return userFollowYn;
        }

        public void setUserFollowYn(int userFollowYn) {
            this.userFollowYn = userFollowYn;
        }
    }
}
