package com.zalvora.far.subluego.bean;

/**
 * Places found by the map place search ("results" array). The app reads none of their fields.
 */
public class SearchByLonLatBean {

    public static class ResultsBean {
    }
}
