/*
 * Plain holder for one weighing, filled through setters and read through getters, with no parsing
 * or checks of its own. deviceType, historyData and impedanceMeasuringType have setters but no
 * getter, so they are stored but cannot be read back through this class. Unset numeric fields stay
 * 0 and unset references stay null.
 */
package com.solbevio.btlib.model.device;

import java.util.Date;

/**
 * One weighing read over GATT. The weight is in tenths of a kilogram, the impedance in ohms.
 */
public class CsFatScale {
    private int deviceType;
    /**
     * Kept as the raw byte the caller sets; this class gives its values no meaning.
     */
    private byte lockFlag;
    /**
     * The setter stores the Date reference itself and the getter returns it, so a caller changing
     * that Date changes this record too.
     */
    private Date weighingDate;
    private boolean historyData;
    private double weight;
    /**
     * Holds the weight as text in the scale's own unit, next to the numeric weight.
     */
    private String scaleWeight;
    private byte scaleProperty;
    private int impedanceMeasuringType;
    private int heartRateMeasuringType;
    /**
     * Stays 0 until setImpedance is called.
     */
    private float impedance;
    private String remark;
    /**
     * Stays 0 until setRoleId is called.
     */
    private int roleId;

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public byte getLockFlag() {
        return lockFlag;
    }

    public void setLockFlag(byte lockFlag) {
        this.lockFlag = lockFlag;
    }

    public Date getWeighingDate() {
        return weighingDate;
    }

    public void setWeighingDate(Date weighingDate) {
        this.weighingDate = weighingDate;
    }

    public void setHistoryData(boolean historyData) {
        this.historyData = historyData;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getScaleWeight() {
        return scaleWeight;
    }

    public void setScaleWeight(String scaleWeight) {
        this.scaleWeight = scaleWeight;
    }

    public byte getScaleProperty() {
        return scaleProperty;
    }

    public void setScaleProperty(byte scaleProperty) {
        this.scaleProperty = scaleProperty;
    }

    public void setImpedanceMeasuringType(int impedanceMeasuringType) {
        this.impedanceMeasuringType = impedanceMeasuringType;
    }

    public int getHeartRateMeasuringType() {
        return heartRateMeasuringType;
    }

    public void setHeartRateMeasuringType(int heartRateMeasuringType) {
        this.heartRateMeasuringType = heartRateMeasuringType;
    }

    public float getImpedance() {
        return impedance;
    }

    public void setImpedance(float impedance) {
        this.impedance = impedance;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }
}
