/*
 * Lists the message kinds carried in the high nibble of header byte 2 and converts between
 * constants and their raw codes. Codes run from 0x01 to 0x0a, so each fits in four bits.
 */
package com.ixnedex.Protocol.NetLayer.CommData;

public enum Net_MessageID {
    findDevice(0x01),                       //发现设备
    deviceSwitch(0x02),                     //设备开关状态
    sendAllSIte(0x03),                      //发送此空间所有节点
    sendHeartbeat(0x04),                    //发送心跳+节点数据
    recHeartbeat(0x05),                     //收到心跳
    findResponse(0x06),                     //发现响应
    linkDevice(0x07),                       //连接设备
    linkResponse(0x08),                     //连接响应
    disDevice(0x09),                        //设备断开
    sendToSite(0x0a)                        //向此空间所有节点发数据

    ;

    int rawValue;

    Net_MessageID(int rawValue) {
        this.rawValue = rawValue;
    }


    public int getRawValue() {
        return rawValue;
    }

    public static Net_MessageID getNet_MessageID(int rawValue) {
        for (Net_MessageID item : Net_MessageID.values()) {
            if (item.getRawValue() == rawValue) {
                return item;
            }
        }
        // Unknown codes, including 0 and 0x0b to 0x0f, fall back to sendToSite instead of failing.
        return sendToSite;
    }
}
