package com.okhttpNetwork.utils;

/**
 * Throws the exceptions callers raise on bad arguments.
 */
public class Exceptions {
    public static void illegalArgument(String msg) {
        throw new IllegalArgumentException(msg);
    }
}
