package com.evvotec.EventBusManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: posts EventMessage(type[, data]) on the default EventBus, which the
 * EventBusActivity/EventBusFragment subscribers receive.
 */
public class EventManager {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unRegister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(int type) {
        EventBus.getDefault().post(new EventMessage(type));
    }

    public static void post(int type, Object data) {
        EventBus.getDefault().post(new EventMessage(data, type));
    }
}
