/*
 * Wraps the default EventBus: subscribers register and unregister through it, and each post wraps
 * an int type code, with optional data, in an EventMessage.
 */
package com.evvotec.EventBusManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts EventMessage objects (type codes from EventType) on the default EventBus.
 */
public class EventManager {

    public static void register(Object subscriber) {
        // Skips subscribers already registered, so a second register call does not make EventBus
        // throw.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unRegister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(int type) {
        EventBus.getDefault().post(new EventMessage(type));
    }

    public static void post(int type, Object data) {
        EventBus.getDefault().post(new EventMessage(data, type));
    }
}
