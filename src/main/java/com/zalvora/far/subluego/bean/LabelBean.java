package com.zalvora.far.subluego.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * Post tags (tab/getDefaultTab, tab/selectTabs, tab/add). Serializable, since picked tags go back
 * to the post editor in an Intent.
 */
public class LabelBean {

    public static class ModelBean implements Serializable {
        private String id;
        private String tabName;
        private int orderNumber;
        private int type;
        /** Milliseconds. */
        private long createTime;
        private String updateTime;
        private int isEnable;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public void setOrderNumber(int orderNumber) {
            this.orderNumber = orderNumber;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setIsEnable(int isEnable) {
            this.isEnable = isEnable;
        }

        /** One tag is one id, so the post editors' HashSet drops a tag picked twice. */
        @Override
        public boolean equals(Object o) {
            return o instanceof ModelBean && Objects.equals(id, ((ModelBean) o).id);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(id);
        }
    }
}
