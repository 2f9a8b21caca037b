/*
 * Wraps a reply carrying a message code, message text, an untyped times value, and a nested
 * ModelBean with one device's details. Readers typically check msgCode and msgInfo on the outer
 * object before trusting model. model stays null unless setModel is called. Every version, serial
 * and time value in ModelBean is a String, and isUpdate is an int with no range check.
 */
package com.zalvora.far.subluego.bean;

public class DeviceDetailBean {

    private ModelBean model;
    private String msgInfo;
    /**
     * Object-typed, so the stored value is returned unchanged and must be cast by the caller.
     */
    private Object times;
    /**
     * Defaults to 0 when never set, so an unset code cannot be told apart from a real 0.
     */
    private int msgCode;

    public ModelBean getModel() {
        return model;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public Object getTimes() {
        return times;
    }

    public void setTimes(Object times) {
        this.times = times;
    }

    public int getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }


    /**
     * Flat holder for device details. It has two serial-like fields, sn and machineSn, which are
     * stored separately and never compared.
     */
    public static class ModelBean {

        private String blVersion;
        private String deviceName;
        /**
         * The accessors for hVersion and sVersion are getHVersion and getSVersion. Under the
         * JavaBeans naming rule a getter with two leading capitals keeps its case, so
         * property-based tools see "HVersion" while field-based tools see "hVersion".
         */
        private String hVersion;
        private String machineSn;
        /**
         * Kept as a String, as is serviceTime. Nothing here parses or compares the two times.
         */
        private String regTime;
        private String sVersion;
        private String serviceTime;
        private String sn;
        private String specialVersion;
        private String stName;

        public int getIsUpdate() {
            return isUpdate;
        }

        public void setIsUpdate(int isUpdate) {
            this.isUpdate = isUpdate;
        }

        /**
         * Declared below its accessors but an ordinary int field that starts at 0. stUuid beside
         * it is a separate String and is unrelated to stName.
         */
        private int isUpdate;
        private String stUuid;

        public String getStName() {
            return stName;
        }

        public void setStName(String stName) {
            this.stName = stName;
        }

        public String getSpecialVersion() {
            return specialVersion;
        }

        public void setSpecialVersion(String specialVersion) {
            this.specialVersion = specialVersion;
        }



        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getMachineSn() {
            return machineSn;
        }

        public void setMachineSn(String machineSn) {
            this.machineSn = machineSn;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getRegTime() {
            return regTime;
        }

        public void setRegTime(String regTime) {
            this.regTime = regTime;
        }

        public String getServiceTime() {
            return serviceTime;
        }

        public void setServiceTime(String serviceTime) {
            this.serviceTime = serviceTime;
        }

        public String getStUuid() {
            return stUuid;
        }

        public void setStUuid(String stUuid) {
            this.stUuid = stUuid;
        }

        public String getHVersion() {
            return hVersion;
        }

        public void setHVersion(String hVersion) {
            this.hVersion = hVersion;
        }

        public String getSVersion() {
            return sVersion;
        }

        public void setSVersion(String sVersion) {
            this.sVersion = sVersion;
        }

        public String getBlVersion() {
            return blVersion;
        }

        public void setBlVersion(String blVersion) {
            this.blVersion = blVersion;
        }
    }
}
