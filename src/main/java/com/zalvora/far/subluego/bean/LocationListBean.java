package com.zalvora.far.subluego.bean;

/**
 * Place suggestions of the map place API ("result" array).
 */
public class LocationListBean {

    public static class ResultBean {
        private String name;
        private String city;
        private String address;

        public String getName() {
            return name;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }
    }
}
