/*
 * Holds one card's comments. Each ReviewListBean carries a comment's id, text, time, praise flag
 * and praise count, and its author's id, name and avatar. A reply points at the comment it answers
 * through ParentReviewBean. Every field has a getter and no setter, so values are only set when an
 * instance is filled from outside this class.
 */
package com.zalvora.far.subluego.bean;

/**
 * Comments of a card (review/getReviewByCardId, "model.reviewList" array).
 */
public class GetReviewList {

    public static class ModelBean {

        public static class ReviewListBean {
            private String id;
            private String content;
            /** "yyyy-MM-dd HH:mm:ss". */
            private String createTime;
            /** 1 when the current user praised this comment. */
            private int isPraise;
            private int praiseNum;
            private String reviewUserId;
            private String reviewUserName;
            private String reviewUserImgUrl;
            /** The comment replied to, or null for a top-level comment. */
            private ParentReviewBean parentReview;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            /**
             * An unset value reads as 0, which counts as not praised under the field's rule.
             */
            public int getIsPraise() {
                return isPraise;
            }

            public int getPraiseNum() {
                return praiseNum;
            }

            public String getReviewUserId() {
                return reviewUserId;
            }

            public String getReviewUserName() {
                return reviewUserName;
            }

            public String getReviewUserImgUrl() {
                return reviewUserImgUrl;
            }

            /**
             * Check for null before reading the parent's name or text, since a top-level comment
             * has no parent.
             */
            public ParentReviewBean getParentReview() {
                return parentReview;
            }

            /**
             * Carries only the replied-to comment's author name and text, with no id or time of
             * its own.
             */
            public static class ParentReviewBean {
                private String reviewUserName;
                private String content;

                public String getReviewUserName() {
                    return reviewUserName;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
