/*
 * Holds the newest firmware answer. ModelBean has setters only, so nothing in this class reads
 * back the values stored in it.
 */
package com.zalvora.far.subluego.bean;

/**
 * Latest firmware answer of firmware/getFirmware, filled field by field by the parser.
 */
public class FirmWareInfo {

    public static class ModelBean {
        /**
         * A numeric status that this class gives no meaning to.
         */
        private int msg;
        private String description;
        private String firmwareVersion;
        private String url;

        public void setMsg(int msg) {
            this.msg = msg;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFirmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
