package com.zalvora.far.subluego.bean;

/**
 * Instant-messaging account token of wyyx/getToken. The app reads none of its fields.
 */
public class NimAccount {
}
