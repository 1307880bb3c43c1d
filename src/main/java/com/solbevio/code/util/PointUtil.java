/*
 * Holds one chart point: its numeric y value with a display string, the x label, the screen
 * position as a PointF, an index and a percent factor that starts at 1. Ordering, equality and
 * hashing look only at the numeric value, and clone makes a shallow copy.
 */
package com.solbevio.code.util;

import android.annotation.TargetApi;
import android.graphics.PointF;
import android.os.Build;

/**
 * 处理图表操作的类，包括x, y坐标值
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PointUtil implements Comparable<PointUtil> , Cloneable{

    public static long DURATION = 800L;
    //y轴点的值
    private float value;
    private String valueStr;
    //坐标点
    private PointF xy;
    /**
     * Set by a constructor or setter, and ignored by equals and compareTo.
     */
    private int positon;
    //xToolTip文字（日月年等）
    private String xText;
    private float percent = 1;

    public int getPositon() {
        return positon;
    }

    public void setPositon(int positon) {
        this.positon = positon;
    }

    public PointUtil(float data) {
        this.value = data;
    }

    public PointUtil(float data, int positon) {
        this.value = data;
        this.positon = positon;
    }

    public PointUtil(float data, int positon, String xText,String valueStr) {
        this.value = data;
        this.positon = positon;
        this.xText = xText;
        this.valueStr = valueStr;
    }

    public String getValueStr() {
        return valueStr;
    }

    public void setValueStr(String data) {
        this.valueStr = data;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float data) {
        this.value = data;
    }

    public String getxText() {
        return xText;
    }

    public void setxText(String xText) {
        this.xText = xText;
    }

    public void setXY(PointF xy) {
        this.xy = xy;
    }

    public PointF getXY() {
        return xy;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public float getPercent() {
        return percent;
    }

    @Override
    public int compareTo(PointUtil another) {
        // Points with equal values compare as 0 whatever their position, so a sorted set keeps
        // only one of them; for example, 3.5 against 2.0 returns 1.
        if (this.value == another.value) return 0;

        return this.value > another.value ? 1 : -1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PointUtil)) return false;

        PointUtil ot = (PointUtil) o;

        return this.value == ot.value;

    }

    @Override
    public int hashCode() {
        // Built from the same value field that equals compares.
        return Float.floatToIntBits(value);
    }

    @Override
    public String toString() {
        return "PointUtil{" +
                "xy=" + xy +
                '}';
    }

    @Override
    public PointUtil clone() {
        try {
            // Object.clone copies fields shallowly, so the copy shares the original's PointF until
            // setXY gives it a new one.
            return (PointUtil) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
