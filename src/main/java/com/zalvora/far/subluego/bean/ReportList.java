/*
 * Holds the server's report reasons: each ModelBean has an id and a display name, which setName
 * can replace, and isWrite marks the reason whose text the user types in.
 */
package com.zalvora.far.subluego.bean;

/**
 * Report reasons (reason/getReasonList).
 */
public class ReportList {

    public static class ModelBean {
        private String id;
        private String name;
        /** 1 when the user types the reason. */
        private int isWrite;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIsWrite() {
            return isWrite;
        }
    }
}
