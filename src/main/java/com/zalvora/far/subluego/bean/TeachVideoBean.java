package com.zalvora.far.subluego.bean;

/**
 * Teaching videos of the Handler path; only the list size is used.
 */
public class TeachVideoBean {

    public static class ModelBean {
    }
}
