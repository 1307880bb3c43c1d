package com.solbevio.view.utils;

import java.util.Date;

/**
 * One point of a trend chart: the value, its X label, its display text and the day it belongs to.
 */
public class Unit {
    private float value;
    private String xText;
    private String valueStr;
    private Date date;

    public Unit(float value, String xText, String valueStr) {
        this.value = value;
        this.xText = xText;
        this.valueStr = valueStr;
    }

    public float getValue() {
        return value;
    }

    public String getxText() {
        return xText;
    }

    public String getValueStr() {
        return valueStr;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
