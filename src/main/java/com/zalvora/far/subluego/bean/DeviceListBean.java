/*
 * Holds the devices bound to the user. DevicesBean carries one device's binding id, device id,
 * name, type id and update flag, and exposes them through getters only.
 */
package com.zalvora.far.subluego.bean;

import java.io.Serializable;

/**
 * Devices bound to the user (device/getUserDevices, "model.devices" array).
 */
public class DeviceListBean {

    public static class ModelBean {

        /**
         * Serializable on its own, though ModelBean is not, so one device can be serialized
         * without its list; every field is a String or an int.
         */
        public static class DevicesBean implements Serializable {
            /**
             * Id of the device-user binding, sent to device/deleteDeviceUser.
             */
            private String id;
            private String deviceId;
            private String deviceName;
            private String deviceTypeId;
            private int isUpdate;

            public String getId() {
                return id;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public String getDeviceTypeId() {
                return deviceTypeId;
            }

            public int getIsUpdate() {
                return isUpdate;
            }
        }
    }
}
