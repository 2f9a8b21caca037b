/*
 * Contract for a device node: reading its parameter set, building and sending JsonData updates,
 * connecting, activation and fetching all parameters, plus small callback interfaces that report
 * the results. J_UpdateJsonData describes one parameter of a scaled, range-limited update.
 */
package com.ixnedex.JsonModel.nodeDevice;

import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.ProtocolType;
import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.nodePar.NodePar;
import com.weltadex.appmodel.nodePar.SystemPar;

import java.util.Map;

public interface DeviceNode {
    interface LinkScccessful{
        void onLinkScccessful();
    }
    interface GetData{
        void onGetData(SystemPar data, DeviceNode deviceNode);
    }

    interface LinkFailure{
        void onLinkFailure();
    }

    interface ActivateScccessful{
        void onActivateScccessful();
    }

    /**
     * The result is reported through the callback rather than returned.
     */
    void activation(String code, ActivateScccessful Scccessful);
    Object getSendPara(String parameterName);//获取下位机参数
    NodePar getReadParas();
    /**
     * Implementations build a JsonData from the map and return it; BaseBluetoothDevice also sends
     * it.
     */
    JsonData updateJsonData(ProtocolType protocolType, NodeType nodeType, String parameterName, Map<String, Object> parameterData);
    JsonData updateJsonData(boolean isGetReadUpdate, boolean isSaveChanges, ProtocolType protocolType, NodeType nodeType, String parameterName, J_UpdateJsonData... parameterDatas);
    /**
     * Per-key settings for the varargs updateJsonData: a scale factor and optional bounds, all
     * boxed, so null means unset.
     */
    class J_UpdateJsonData{
        String key;
        Double scale;
        Double  minParameter;
        Double  maxParameter;
        /**
         * Defaults to true, so a key follows its read value unless switched off.
         */
        boolean isGetReadUpdate = true;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public Double getScale() {
            return scale;
        }

        public void setScale(Double scale) {
            this.scale = scale;
        }

        public Double getMinParameter() {
            return minParameter;
        }

        public void setMinParameter(Double minParameter) {
            this.minParameter = minParameter;
        }

        public Double getMaxParameter() {
            return maxParameter;
        }

        public void setMaxParameter(Double maxParameter) {
            this.maxParameter = maxParameter;
        }

        public void setGetReadUpdate(boolean getReadUpdate) {
            isGetReadUpdate = getReadUpdate;
        }

        public boolean isGetReadUpdate() {
            return isGetReadUpdate;
        }
    }
    void getAllParameter(GetData getData);
    void deviceLink();
    void send(JsonData jsonData);
}
