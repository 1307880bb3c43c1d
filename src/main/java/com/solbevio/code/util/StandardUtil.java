/*
 * Turns weighings into report levels and display values: each static level method compares one
 * measured quantity with bounds chosen by sex, age, height or weight and returns a small level
 * number, from 1 upward except bone, which starts at 0. Sex, height and age always come from the
 * role through getCalSex, getCalHeight and getCalAge, with age counted at the weighing date. A
 * lazily made instance keeps the first context it gets and reads the user's weight unit from
 * PrefsUtil to convert and label weights. csDeviceDataToRoleDataInfo builds an entity from a scale
 * frame; fillFatWithImpedance then sets the BMI, age and body composition that the level methods
 * read.
 */
package com.solbevio.code.util;

import android.content.Context;

import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.code.R;
import com.solbevio.code.algorithm.CsAlgoBuilder;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Report levels, weight units and the body composition of a weighing.
 * Levels: BMI WHO 18.5 / 25 / 30; body fat Gallagher et al. 2000 by sex and age; water and muscle the ranges of
 * DataEngine (getWaterContainStandardRange, getNewMuscleStandardRange); visceral fat rating 10 / 15; bone the
 * average bone mass by sex and weight ± 0.1 kg; metabolism ± 10 % of the Japanese DRI basal metabolic reference
 * (kcal per kg by sex and age); protein 16 to 20 %; obesity degree ± 10 / 20 %; lean mass by FFMI (kg / m²).
 * scaleProperty byte: 000, unit bits (00 kg, 01 jin, 10 lb, 11 st), digit bits (001 one decimal, 101 two,
 * 011 none; anything else one).
 */
public class StandardUtil {
    /**
     * The sex strings a role stores; getCalSex turns every value other than FEMALE into MALE.
     */
    private static final String MALE = "男";
    private static final String FEMALE = "女";
    /**
     * Indexed by the two unit bits of scaleProperty: 0 kg, 1 jin, 2 pounds (the INCH setting), 3
     * st.
     */
    private static final int[] SCALE_UNITS = {PrefsUtil.METRIC, PrefsUtil.JIN, PrefsUtil.INCH, PrefsUtil.ST};
    /** The bounds between the levels of BMI, visceral fat, protein (%) and obesity degree (%). */
    public static final float[] BMI_BOUNDS = {18.5f, 25, 30};
    public static final float[] VISCERA_BOUNDS = {10, 15};
    public static final float[] PROTEIN_BOUNDS = {16, 20};
    public static final float[] CORPULENT_BOUNDS = {-20, -10, 10, 20};
    /**
     * Set by the first getInstance call; later calls reuse it and ignore the context they pass.
     */
    private static StandardUtil instance;
    private Context context;

    /**
     * Colour ids and label ids of each report row's levels, in the order of DataEngine's switches.
     */
    public enum StandardSet {
        BMI(new int[]{R.color.corState2, R.color.corState3, R.color.corState4, R.color.corState5},
                new int[]{R.string.reportSlim, R.string.reportStandard, R.string.reportExtraBaggage, R.string.reportObesity}),
        /**
         * WEIGHT, GUMUSCLE1 and NEWMUSCLEWEIGHT hold the very arrays of BMI or BONE, so changing
         * an element in one changes the other as well.
         */
        WEIGHT(BMI.color, BMI.standards),
        CORPULENT(new int[]{R.color.corState1, R.color.corState2, R.color.corState3, R.color.corState4, R.color.corState5},
                new int[]{R.string.corState1, R.string.corState2, R.string.corState3, R.string.corState4, R.string.corState5}),
        /**
         * The third and fourth BODYAGE levels share the thinState3 label and differ only in
         * colour.
         */
        BODYAGE(new int[]{R.color.corState2, R.color.corState3, R.color.levelExcellent, R.color.corState4},
                new int[]{R.string.thinState1, R.string.thinState2, R.string.thinState3, R.string.thinState3}),
        /**
         * Three entries, as getBoneLevel returns 0 to 2.
         */
        BONE(new int[]{R.color.corState2, R.color.corState3, R.color.levelExcellent},
                new int[]{R.string.reportLow, R.string.reportStandard, R.string.reportExcellent_1}),
        GUMUSCLE1(BONE.color, BONE.standards),
        GUMUSCLE(new int[]{R.color.corState2, R.color.corState3, R.color.corState4},
                new int[]{R.string.reportLow, R.string.reportStandard, R.string.reportExtraBaggage}),
        NEWMUSCLEWEIGHT(BONE.color, BONE.standards);

        private final int[] color;
        private final int[] standards;

        StandardSet(int[] color, int[] standards) {
            this.color = color;
            this.standards = standards;
        }

        /**
         * Returns the enum's own array, not a copy, so callers must not change its elements.
         */
        public int[] getColor() {
            return color;
        }

        public int[] getStandards() {
            return standards;
        }
    }

    private StandardUtil(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept for the life of the process and used for every later
     * preference lookup.
     */
    public static StandardUtil getInstance(Context context) {
        if (instance == null) {
            instance = new StandardUtil(context);
        }
        return instance;
    }

    /**
     * height in cm; the BMI is rounded to one decimal, e.g. 170 cm and 65 kg: 65 / 2.89 = 22.49,
     * times 10 rounds to 225, giving 22.5. A height of 0 makes the quotient infinite, Math.round
     * then yields Integer.MAX_VALUE, and fillFatWithImpedance caps the stored BMI at 40.
     */
    public float getBMI(int height, float weight) {
        float h = height / 100f;
        return Math.round(weight / (h * h) * 10) / 10f;
    }

    /**
     * Levels 1 to 4, each bound belonging to the higher level, e.g. a BMI of exactly 25 is level
     * 3.
     */
    public static int getBmiLevel(WeightEntity entity) {
        float bmi = entity.getBmi();
        return bmi < BMI_BOUNDS[0] ? 1 : bmi < BMI_BOUNDS[1] ? 2 : bmi < BMI_BOUNDS[2] ? 3 : 4;
    }

    /**
     * Levels 1 to 4 from the three bounds that CsAlgoBuilder.fatBands gives for sex and age; fat
     * equal to bands[0] is level 2, while fat equal to bands[1] or bands[2] stays in the lower
     * level, 2 or 3.
     */
    public static int getAxungeLevel(RoleInfo role, WeightEntity entity) {
        float[] bands = CsAlgoBuilder.fatBands(sexByte(role, entity), getCalAge(role, entity));
        float fat = entity.getAxunge();
        return fat < bands[0] ? 1 : fat <= bands[1] ? 2 : fat <= bands[2] ? 3 : 4;
    }

    /**
     * Muscle is kept as a percent of weight and compared in kg with range[1] and range[2], both
     * inclusive; e.g. 70 kg at 40 % is 28 kg. range[0] is not read.
     */
    public static int getMuscleLevel(RoleInfo role, WeightEntity entity) {
        float[] range = DataEngine.getNewMuscleStandardRange(getCalSex(role, entity), getCalHeight(role, entity));
        float muscleKg = entity.getWeight() * entity.getMuscle() / 100;
        return muscleKg < range[1] ? 1 : muscleKg <= range[2] ? 2 : 3;
    }

    /**
     * Water in kg: 1 below range[1], 2 from range[1] to range[2] inclusive, 3 above.
     */
    public static int getWaterLevel(RoleInfo role, WeightEntity entity) {
        float[] range = DataEngine.getWaterContainStandardRange(entity, getCalSex(role, entity), getCalAge(role, entity));
        float waterKg = DataEngine.getWaterWeight(entity);
        return waterKg < range[1] ? 1 : waterKg <= range[2] ? 2 : 3;
    }

    /**
     * Returns 2 below 10, 3 from 10 up to below 15, and 4 from 15; there is no level 1 here.
     */
    public static int getVisceraLevel(WeightEntity entity) {
        float viscera = entity.getViscera();
        return viscera < VISCERA_BOUNDS[0] ? 2 : viscera < VISCERA_BOUNDS[1] ? 3 : 4;
    }

    /**
     * Below average - 0.1 kg gives 0, within ± 0.1 inclusive 1, above 2; e.g. a man of 70 kg has
     * average 3.29, so bone 3.15 is under 3.19 and gives 0.
     */
    public static int getBoneLevel(RoleInfo role, WeightEntity entity) {
        float average = getBoneAverage(role, entity);
        float bone = entity.getBone();
        return bone < average - 0.1f ? 0 : bone <= average + 0.1f ? 1 : 2;
    }

    /** The average bone mass (kg) by sex and weight; the standard band is ± 0.1 kg around it. */
    public static float getBoneAverage(RoleInfo role, WeightEntity entity) {
        float weight = entity.getWeight();
        return MALE.equals(getCalSex(role, entity))
                ? (weight < 65 ? 2.66f : weight <= 95 ? 3.29f : 3.69f)
                : (weight < 50 ? 1.95f : weight <= 75 ? 2.40f : 2.95f);
    }

    /** The reference basal metabolism (kcal) by sex, age and weight; the standard band is ± 10 %. */
    public static float getMetabolismStandard(RoleInfo role, WeightEntity entity) {
        // Example: a woman of 35 at 60 kg gets 21.7 × 60 = 1302 kcal.
        int age = getCalAge(role, entity);
        float perKg = MALE.equals(getCalSex(role, entity))
                ? (age < 30 ? 24.0f : age < 50 ? 22.3f : 21.5f)
                : (age < 30 ? 22.1f : age < 50 ? 21.7f : 20.7f);
        return perKg * entity.getWeight();
    }

    public static int getMetabolismLevel(RoleInfo role, WeightEntity entity) {
        // Both 0.9 and 1.1 count as standard, e.g. 1200 against 1302 is 0.92, level 2. A weight of
        // 0 makes the standard 0, so the ratio is infinite or NaN; NaN fails both tests and lands
        // in level 3.
        float ratio = entity.getMetabolism() / getMetabolismStandard(role, entity);
        return ratio < 0.9f ? 1 : ratio <= 1.1f ? 2 : 3;
    }

    /**
     * protein in percent; 16 and 20 themselves are level 2.
     */
    public static int getProteinLevel(float protein) {
        return protein < PROTEIN_BOUNDS[0] ? 1 : protein <= PROTEIN_BOUNDS[1] ? 2 : 3;
    }

    /**
     * od in percent: -20 gives level 2, -10 and 10 give level 3, 20 gives level 4, and only values
     * above 20 reach 5.
     */
    public static int getCorpulentLevel(float od) {
        return od < CORPULENT_BOUNDS[0] ? 1 : od < CORPULENT_BOUNDS[1] ? 2 : od <= CORPULENT_BOUNDS[2] ? 3
                : od <= CORPULENT_BOUNDS[3] ? 4 : 5;
    }

    /**
     * FFMI is lean kg over height in m squared; e.g. a man of 175 cm with 60 kg lean gives 60 /
     * 3.0625 = 19.6, level 2, as 17 to 20 inclusive is level 2 for men.
     */
    public static int getThinLevel(float leanKg, RoleInfo role, WeightEntity entity) {
        float h = getCalHeight(role, entity) / 100f;
        float ffmi = leanKg / (h * h);
        float[] bands = MALE.equals(getCalSex(role, entity)) ? new float[]{17, 20, 25} : new float[]{15, 18, 22};
        return ffmi < bands[0] ? 1 : ffmi <= bands[1] ? 2 : ffmi <= bands[2] ? 3 : 4;
    }

    /**
     * The entity is not read; any sex other than FEMALE, null included, counts as male.
     */
    public static String getCalSex(RoleInfo role, WeightEntity entity) {
        return FEMALE.equals(role.getSex()) ? FEMALE : MALE;
    }

    public static int getCalHeight(RoleInfo role, WeightEntity entity) {
        return role.getHeight();
    }

    /**
     * Age on the weighing day from the role's birthday; the entity's own age when there is no birthday.
     */
    public static int getCalAge(RoleInfo role, WeightEntity entity) {
        // A birthday that is null or does not parse as yyyy-MM-dd falls back to the entity's
        // stored age.
        Calendar birth = toCalendar(role.getBirthday());
        if (birth == null) {
            return entity.getAge();
        }
        // SimpleDateFormat.parse reads from the start of the text and leaves the time part unread,
        // so a full weighing timestamp yields its date; with no readable time, today is used.
        Calendar at = toCalendar(entity.getWeight_time());
        if (at == null) {
            at = Calendar.getInstance();
        }
        int age = at.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Month times 32 outweighs any day of the month, so this compares month first and then
        // day; a birthday later in the year than the weighing day takes one year off.
        if (at.get(Calendar.MONTH) * 32 + at.get(Calendar.DAY_OF_MONTH)
                < birth.get(Calendar.MONTH) * 32 + birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    private static Calendar toCalendar(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            // The format is lenient by default, so an out-of-range day rolls into the next month
            // instead of failing; a null date throws NullPointerException inside parse and is
            // caught like a parse error.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
            return calendar;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * 1 for male, 0 for female: the sex code that CsAlgoBuilder and fatBands take.
     */
    private static byte sexByte(RoleInfo role, WeightEntity entity) {
        return (byte) (MALE.equals(getCalSex(role, entity)) ? 1 : 0);
    }

    /**
     * kg in the user's weight unit. The scale's own text is shown as it is when the scale used that unit.
     */
    public String getWeightExchangeValue(float kg, String scaleWeight, byte scaleProperty) {
        int unit = PrefsUtil.getInstance(context).getIntWeightUnit();
        // The scale's own text is used only when it is non-empty and its unit bits equal the
        // user's unit. The byte's sign bits are masked off by & 3, so the index stays 0 to 3; e.g.
        // 0x09 gives (9 >> 3) & 3 = 1, jin, with digit bits 001.
        if (scaleWeight != null && !scaleWeight.isEmpty() && SCALE_UNITS[(scaleProperty >> 3) & 3] == unit) {
            return scaleWeight;
        }
        int digitBits = scaleProperty & 7;
        // Digit bits 5 give two decimals, 3 give none, and every other value gives one.
        int digits = digitBits == 5 ? 2 : digitBits == 3 ? 0 : 1;
        // Rounds the converted value through its short Float.toString text, e.g. 65 kg is about
        // 143.3005 lb, shown as 143.3 with one decimal.
        return new BigDecimal(Float.toString(getWeightExchangeValue(kg))).setScale(digits, RoundingMode.HALF_UP)
                .toPlainString();
    }

    public static String getWeightExchangeValue(Context context, float kg, String scaleWeight, byte scaleProperty) {
        return getInstance(context).getWeightExchangeValue(kg, scaleWeight, scaleProperty);
    }

    public float getWeightExchangeValue(float kg) {
        // lb uses 0.45359237 kg per lb and st uses 6.35029318 kg (14 lb); jin is 0.5 kg. The INCH
        // setting selects pounds, and any other setting, METRIC included, returns kg unchanged.
        switch (PrefsUtil.getInstance(context).getIntWeightUnit()) {
            case PrefsUtil.INCH:
                return kg / 0.45359237f;
            case PrefsUtil.JIN:
                return kg * 2;
            case PrefsUtil.ST:
                return kg / 6.35029318f;
            default:
                return kg;
        }
    }

    /**
     * A string resource id that follows the same choice of setting as
     * getWeightExchangeValue(float).
     */
    public int getWeightExchangeUnit() {
        switch (PrefsUtil.getInstance(context).getIntWeightUnit()) {
            case PrefsUtil.INCH:
                return R.string.unitLb;
            case PrefsUtil.JIN:
                return R.string.unitJin;
            case PrefsUtil.ST:
                return R.string.unitSt;
            default:
                return R.string.unitKg;
        }
    }

    public int[] ExchangeUnitCmToFeetAndInch(float cm) {
        // Rounds to whole inches first so the inch part stays below 12: 170 cm is 66.93 in, so 67,
        // giving 5 ft 7 in.
        int inches = Math.round(cm / 2.54f);
        return new int[]{inches / 12, inches % 12};
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // OR-ing 0x100 and dropping the first character keeps the leading zero of bytes
                // below 16, e.g. 0x0a gives "10a" and then "0a"; the result is 32 lower-case hex
                // characters.
                hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A weighing from a scale frame (weight in tenths of a kg), not yet tied to a role's body composition.
     */
    public WeightEntity csDeviceDataToRoleDataInfo(CsFatScale fatScale) {
        WeightEntity entity = new WeightEntity();
        // Needs a stored account, since getAccountInfo() is dereferenced here.
        entity.setAccount_id(PrefsUtil.getInstance(context).getAccountInfo().getId());
        entity.setRole_id(fatScale.getRoleId());
        entity.setWeight((float) (fatScale.getWeight() / 10));
        entity.setScaleWeight(fatScale.getScaleWeight());
        entity.setScaleProperty(fatScale.getScaleProperty());
        entity.setR1(fatScale.getImpedance());
        entity.setRn8(fatScale.getRemark());
        entity.setWeight_time(TimeUtil.parseTimes(fatScale.getWeighingDate().getTime(), "yyyy-MM-dd HH:mm:ss"));
        entity.setSync_time("0000-00-00 00:00:00");
        return entity;
    }

    /**
     * Ties a weighing to the role (ids, time, BMI, age) and, when it has an impedance and no "-1" fat marker,
     * fills its body composition through CsAlgoBuilder.
     */
    public void fillFatWithImpedance(WeightEntity entity, RoleInfo role, Context context) {
        entity.setRole_id(role.getId());
        entity.setAccount_id(PrefsUtil.getInstance(context).getAccountInfo().getId());
        // Fills only the time and sync fields that are unset, so the weighing time taken from a
        // scale is kept.
        if (entity.getWeight_time() == null) {
            entity.setWeight_time(TimeUtil.getCurDateAndTime());
        }
        if (entity.getSync_time() == null) {
            entity.setSync_time("0000-00-00 00:00:00");
        }
        // The BMI is capped at 40, e.g. 150 cm and 100 kg gives 44.4, stored as 40.
        entity.setBmi(Math.min(getBMI(role.getHeight(), entity.getWeight()), 40));
        // The age is stored before the algorithm runs, because CsAlgoBuilder takes
        // entity.getAge().
        entity.setAge(getCalAge(role, entity));
        // A negative axunge, such as the -1 marker, or an impedance of 0 or less skips the
        // algorithm and keeps the composition already stored.
        if (entity.getR1() > 0 && entity.getAxunge() >= 0) {
            CsAlgoBuilder algo = new CsAlgoBuilder(role.getHeight(), entity.getWeight(), sexByte(role, entity),
                    entity.getAge(), entity.getR1());
            entity.setAxunge(algo.getFat());
            entity.setWater(algo.getWater());
            entity.setMuscle(algo.getMuscle());
            entity.setDbMuscle(algo.getMuscle());
            entity.setBone(algo.getBone());
            entity.setMetabolism(algo.getBMR());
            entity.setViscera(algo.getVisceralFat());
            entity.setBody_age(algo.getBodyAge());
        }
    }
}
