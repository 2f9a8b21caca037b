package com.solmeTra.data;

/**
 * One point of an extra chart line, plotted by its rate.
 */
public class CompositeIndexBean {
    private double rate;

    public double getRate() {
        return rate;
    }
}
