package com.zalvora.far.subluego.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Device usage records read over BLE, grouped by day for the sync screens.
 */
public class DeviceUseRecord {

    public static class ModelBean {
        /** Day key of the group, "yyyy/MM/dd". */
        private String createTime;
        private List<UseRecord> useRecords;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public List<UseRecord> getUseRecords() {
            return useRecords;
        }

        public void setUseRecords(List<UseRecord> useRecords) {
            this.useRecords = useRecords;
        }

        /**
         * One record. Serializable, since lists of them travel in Intent extras.
         */
        public static class UseRecord implements Serializable {
            /** Start time, seconds as decimal text. */
            private String startTime;
            private String useTime;
            /** Maximum depth, raw hundredths as decimal text. */
            private String maxDepth;
            /** 0 not selected, 1 selected, 2 syncing, 3 synced. */
            private int select;
            /** Already stored on the server. */
            private boolean upload;

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getUseTime() {
                return useTime;
            }

            public void setUseTime(String useTime) {
                this.useTime = useTime;
            }

            public String getMaxDepth() {
                return maxDepth;
            }

            public void setMaxDepth(String maxDepth) {
                this.maxDepth = maxDepth;
            }

            public int getSelect() {
                return select;
            }

            public void setSelect(int select) {
                this.select = select;
            }

            public boolean isUpload() {
                return upload;
            }

            public void setUpload(boolean upload) {
                this.upload = upload;
            }
        }
    }
}
