/*
 * Holds inbox messages. Each ModelBean names a sender and a receiver and carries the message text,
 * time, read flag and type. For card messages it also carries the card's id, type and thumbnail.
 * Every field has a getter and no setter.
 */
package com.zalvora.far.subluego.bean;

/**
 * Interaction messages of the user's inbox (message/getMessageList).
 */
public class NewsAllBean {

    public static class ModelBean {
        private String messageId;
        /** Sender. */
        private String userId;
        private String nickName;
        private String imgUrl;
        /**
         * The receiver's name and avatar, kept apart from the sender's nickName and imgUrl above.
         */
        private String receiveNickName;
        private String receiveImgUrl;
        private String content;
        /** "yyyy-MM-dd HH:mm:ss". */
        private String createTime;
        /** 0 unread, 1 read. */
        private int isRead;
        /** 1 follow, 2–5 card-related, 6 system. */
        private int type;
        /**
         * Goes together with cardType and thumbnailUrl for the card-related values of type.
         */
        private String cardId;
        /** 1/2 post, 3/4 device log. */
        private int cardType;
        private String thumbnailUrl;

        public String getMessageId() {
            return messageId;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getReceiveNickName() {
            return receiveNickName;
        }

        public String getReceiveImgUrl() {
            return receiveImgUrl;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        /**
         * An unset value reads as 0, which counts as unread under the field's rule.
         */
        public int getIsRead() {
            return isRead;
        }

        public int getType() {
            return type;
        }

        public String getCardId() {
            return cardId;
        }

        public int getCardType() {
            return cardType;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }
    }
}
