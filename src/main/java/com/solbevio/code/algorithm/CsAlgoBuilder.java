package com.solbevio.code.algorithm;

/**
 * Body composition from one bio-impedance reading. Height in cm, weight in kg, sex 1 male / 0 female,
 * impedance r1 in ohm.
 * Fat-free mass: Deurenberg et al. 1991, FFM = 0.340·H²/R + 15.34·H(m) + 0.273·W − 0.127·age + 4.56·sex − 12.44.
 * Water: 73.2 % of FFM (Pace and Rathbun 1945). Bone mineral: 6 % of FFM. Muscle: FFM less bone (soft lean mass).
 * BMR: Katch-McArdle, 370 + 21.6·FFM. Obesity degree: against the standard weight 22·H(m)² (JASSO).
 * Healthy fat bands: Gallagher et al. 2000. Visceral fat, body age and score have no published BIA equation
 * and use the plain rules at each method.
 * rn8 carries the heart rate as the scale's remark "2:<bpm>" (or plain BPM text); anything else means none.
 */
public class CsAlgoBuilder {
    private final float height;
    private final float weight;
    private final byte sex;
    private final int age;
    private final float ffm;

    public CsAlgoBuilder(float height, float weight, byte sex, int age, float r1) {
        this.height = height;
        this.weight = weight;
        this.sex = sex;
        this.age = age;
        ffm = 0.340f * height * height / r1 + 15.34f * height / 100 + 0.273f * weight - 0.127f * age
                + 4.56f * sex - 12.44f;
    }

    public float getFat() {
        return (weight - ffm) / weight * 100;
    }

    public float getWater() {
        return 0.732f * ffm / weight * 100;
    }

    public float getBone() {
        return 0.06f * ffm;
    }

    public float getMuscle() {
        return (ffm - getBone()) / weight * 100;
    }

    public float getBMR() {
        return 370 + 21.6f * ffm;
    }

    /**
     * Rating (at least 1): fat mass index (fat kg / m²) times 1.2 for men or 0.45 for women, plus 0.1 for each
     * year over 20.
     */
    public float getVisceralFat() {
        float h = height / 100;
        float fmi = weight * getFat() / 100 / (h * h);
        return Math.max(1, fmi * (sex == 1 ? 1.2f : 0.45f) + 0.1f * (age - 20));
    }

    public float getOD() {
        return calOD(height, weight, sex, age);
    }

    public float getBodyAge() {
        return calBodyAge(height, weight, sex, age, getFat());
    }

    /**
     * Gallagher et al. 2000 body-fat % bands: {healthy from, healthy to, overweight to}.
     */
    public static float[] fatBands(byte sex, int age) {
        if (sex == 1) {
            return age < 40 ? new float[]{8, 20, 25} : age < 60 ? new float[]{11, 22, 28} : new float[]{13, 25, 30};
        }
        return age < 40 ? new float[]{21, 33, 39} : age < 60 ? new float[]{23, 34, 40} : new float[]{24, 36, 42};
    }

    public static float calOD(float height, float weight, byte sex, int age) {
        float standard = 22 * (height / 100) * (height / 100);
        return (weight - standard) / standard * 100;
    }

    public static float calLBM(float weight, float axunge) {
        return weight * (1 - axunge / 100);
    }

    /**
     * Age moved by half the distance between body fat % and the middle of the healthy band.
     */
    public static float calBodyAge(float height, float weight, byte sex, int age, float axunge) {
        float[] bands = fatBands(sex, age);
        return age + (axunge - (bands[0] + bands[1]) / 2) / 2;
    }

    /**
     * Protein % = fat-free % less mineral (6 % of it) less water %.
     */
    public static float calPM(float weight, byte sex, float axunge, float water) {
        return 0.94f * (100 - axunge) - water;
    }

    /**
     * 100 less twice the BMI distance from 22 and less the fat % distance from the middle of the healthy band;
     * muscleKg and type do not enter it.
     */
    public static float calScore(float height, float weight, byte sex, int age, float axunge, float muscleKg, int type) {
        float h = height / 100;
        float[] bands = fatBands(sex, age);
        float score = 100 - 2 * Math.abs(weight / (h * h) - 22) - Math.abs(axunge - (bands[0] + bands[1]) / 2);
        return Math.max(0, score);
    }

    public static int getHeartValue(String rn8) {
        try {
            return Math.max(0, Integer.parseInt(rn8.substring(rn8.indexOf(':') + 1)));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
