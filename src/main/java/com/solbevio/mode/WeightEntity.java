/*
 * Holds one weight record as a plain mutable bean: twenty-two fields, each read and written
 * directly by a getter and a setter with no conversion or validation. The same type carries single
 * weighings and day or week averages, so the format of weight_time and the meaning of the sentinel
 * values depend on which kind of row the caller built. Nothing here keeps related fields, such as
 * weight and scaleWeight, consistent with each other.
 */
package com.solbevio.mode;

/**
 * One weighing, or a day or week average of weighings. Weights in kg, weight_time
 * "yyyy-MM-dd HH:mm:ss" (day and week rows "yyyy-MM-dd"), axunge (body fat %) -1 when the
 * weighing has no body composition, sync_time "0000-00-00 00:00:00" while unsynced. scaleWeight
 * and scaleProperty are the weight text and the unit/decimals byte the scale sent, r1 its impedance.
 */
public class WeightEntity {
    private int id;
    private int account_id;
    private int role_id;
    private float weight;
    /**
     * A parser must choose the pattern by row kind: TimeUtil.dateFormatChange with "yyyy-MM-dd
     * HH:mm:ss" throws IllegalArgumentException on a ten-character day value, because
     * SimpleDateFormat needs the time part.
     */
    private String weight_time;
    private float bmi;
    /**
     * "No body composition" is marked by -1, not 0, and 0 is also the default of a new object, so
     * checks must compare with -1.
     */
    private float axunge;
    private float bone;
    private float muscle;
    private float water;
    private float metabolism;
    private float body_age;
    private float viscera;
    /**
     * The unsynced marker is a fixed String, so it must be compared with equals; a null sync_time
     * matches neither that marker nor a real time.
     */
    private String sync_time;
    private int age;
    /**
     * Stored as an int rather than a boolean, and the setter accepts any value.
     */
    private int isOKOKV15;
    private String rn8;
    /**
     * Kept as the scale's own text next to the float weight; the setters do not keep the two in
     * step.
     */
    private String scaleWeight;
    /**
     * Java bytes are signed, so values above 127 read as negative; for example the byte 0x81 reads
     * as -127, and masking with & 0xFF gives 129.
     */
    private byte scaleProperty;
    private long productid;
    private float r1;
    private float dbMuscle;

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

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getWeight_time() {
        return weight_time;
    }

    public void setWeight_time(String weight_time) {
        this.weight_time = weight_time;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public float getAxunge() {
        return axunge;
    }

    public void setAxunge(float axunge) {
        this.axunge = axunge;
    }

    public float getBone() {
        return bone;
    }

    public void setBone(float bone) {
        this.bone = bone;
    }

    public float getMuscle() {
        return muscle;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public float getWater() {
        return water;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public float getMetabolism() {
        return metabolism;
    }

    public void setMetabolism(float metabolism) {
        this.metabolism = metabolism;
    }

    public float getBody_age() {
        return body_age;
    }

    public void setBody_age(float body_age) {
        this.body_age = body_age;
    }

    public float getViscera() {
        return viscera;
    }

    public void setViscera(float viscera) {
        this.viscera = viscera;
    }

    public String getSync_time() {
        return sync_time;
    }

    public void setSync_time(String sync_time) {
        this.sync_time = sync_time;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getIsOKOKV15() {
        return isOKOKV15;
    }

    public void setIsOKOKV15(int isOKOKV15) {
        this.isOKOKV15 = isOKOKV15;
    }

    public String getRn8() {
        return rn8;
    }

    public void setRn8(String rn8) {
        this.rn8 = rn8;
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

    public long getProductid() {
        return productid;
    }

    public void setProductid(long productid) {
        this.productid = productid;
    }

    public float getR1() {
        return r1;
    }

    public void setR1(float r1) {
        this.r1 = r1;
    }

    public float getDbMuscle() {
        return dbMuscle;
    }

    public void setDbMuscle(float dbMuscle) {
        this.dbMuscle = dbMuscle;
    }
}
