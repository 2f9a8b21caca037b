package com.zalvora.far.subluego.network.netSupport;

/**
 * Envelope of every backend answer: {"msgCode": 200, "msgInfo": "...", "model": ...}. msgCode 200
 * is success; model is the payload, kept untyped until OnModelCallBack decodes it into the
 * callback's type.
 */
public class BaseData {

    private int msgCode;
    private String msgInfo;
    private Object model;

    public int getMsgCode() {
        return msgCode;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public Object getModel() {
        return model;
    }
}
