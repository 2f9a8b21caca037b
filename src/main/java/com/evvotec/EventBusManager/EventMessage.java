/*
 * Message carried on the event bus: an integer type, such as an EventType constant, plus optional
 * data that stays null when the type-only constructor is used.
 */
package com.evvotec.EventBusManager;

public class EventMessage {
    int mType;//eventBus的type
    Object mData;//eventBus的data,

    public EventMessage(int type) {
        mType = type;
    }

    public EventMessage(Object data, int type) {
        mData = data;
        mType = type;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object mData) {
        this.mData = mData;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }
}
