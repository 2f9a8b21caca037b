package com.okhttpNetwork.utils;

/**
 * Throws the exceptions the checks of the app raise.
 */
public class Exceptions {

    public static void illegalArgument(String msg) {
        throw new IllegalArgumentException(msg);
    }
}
