/*
 * Holds one bound scale as a Serializable bean: plain getters and setters for its fields, plus two
 * derived checks that compare type_id and version with fixed numbers.
 */
package com.solbevio.mode;

import java.io.Serializable;

/**
 * A bound scale. mac "0" means no scale; type_id 1 is a body-fat scale (connected over GATT);
 * procotalType is the name of a CsBtUtil_v11.Protocal_Type; isOKOKV15() is true for stored version 15.
 */
public class ScaleInfo implements Serializable {
    /**
     * A fixed id keeps serialized instances readable after compatible class changes; changing it
     * makes ScaleInfo objects serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int account_id;
    private String name;
    /**
     * The "no scale" marker is the text "0", so it must be tested with equals rather than ==; a
     * null mac matches neither.
     */
    private String mac;
    private int type_id;
    private int product_id;
    private String last_time;
    private int version;
    /**
     * When this name is turned back into the enum with valueOf, text that matches no constant
     * throws IllegalArgumentException and null throws NullPointerException.
     */
    private String procotalType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getProcotalType() {
        return procotalType;
    }

    public void setProcotalType(String procotalType) {
        this.procotalType = procotalType;
    }

    /**
     * Every other type_id, including the default 0, counts as not a fat scale.
     */
    public boolean isFatScale() {
        return type_id == 1;
    }

    /**
     * Worked from the stored int alone: version 15 gives true, and any other value, including the
     * default 0, gives false.
     */
    public boolean isOKOKV15() {
        return version == 15;
    }
}
