package com.solmeTra.data;

/**
 * One point of a line chart: its x label (tradeDate, e.g. the sample number or seconds as text)
 * and its y value.
 */
public class IncomeBean {
    private String tradeDate;
    private double value;

    public IncomeBean(String tradeDate, double value) {
        this.tradeDate = tradeDate;
        this.value = value;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public double getValue() {
        return value;
    }
}
