/*
 * getWeightFormType picks the weighings for a type. getTrendEnityByWeightEntity turns them into
 * Units, each with a value, an "MM/dd" label, display text and its day. getHaveDates then pulls
 * out those days. Every step keeps the input order.
 */
package com.solbevio.view.utils;

import android.content.Context;

import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.WeightEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Turns weighings into trend-chart points for one type: "weight", "bmi", "fat", "muscle",
 * "water", "viscera", "bone" or "metabolism".
 */
public class WeightTrendTypeUtils {

    /** Weight and BMI: every weighing; the other types: the weighings with body composition. */
    public static List<WeightEntity> getWeightFormType(String type, List<WeightEntity> entities) {
        List<WeightEntity> list = new ArrayList<>();
        for (WeightEntity entity : entities) {
            if (type.equals("weight") || type.equals("bmi") || entity.getAxunge() > 0) {
                list.add(entity);
            }
        }
        return list;
    }

    /** One point per weighing: the value (weights in kg), its display text in the user's unit, and its day. */
    public static List<Unit> getTrendEnityByWeightEntity(Context context, String type, List<WeightEntity> entities) {
        // Both formats are made on each call, and Locale.US keeps the digits from following the
        // device locale.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat label = new SimpleDateFormat("MM/dd", Locale.US);
        List<Unit> units = new ArrayList<>();
        for (WeightEntity entity : entities) {
            Date date;
            try {
                // A weighing whose time does not parse as yyyy-MM-dd is skipped, so the result can
                // be shorter than entities and a Unit's index need not match its entity's index.
                date = day.parse(entity.getWeight_time());
            } catch (ParseException e) {
                continue;
            }
            float value;
            String text;
            switch (type) {
                case "bmi":
                    value = entity.getBmi();
                    text = oneDecimal(value);
                    break;
                case "fat":
                    value = entity.getAxunge();
                    text = oneDecimal(value);
                    break;
                case "muscle":
                    value = entity.getMuscle();
                    text = oneDecimal(value);
                    break;
                case "water":
                    value = entity.getWater();
                    text = oneDecimal(value);
                    break;
                case "viscera":
                    value = entity.getViscera();
                    text = oneDecimal(value);
                    break;
                case "bone":
                    value = entity.getBone();
                    // The display text for bone and weight comes from StandardUtil, with flags 5
                    // and 1 and an empty scale string, while value keeps the stored number.
                    text = StandardUtil.getWeightExchangeValue(context, value, "", (byte) 5);
                    break;
                case "metabolism":
                    value = entity.getMetabolism();
                    // Metabolism is shown as a whole number, so 1523.6 becomes "1524".
                    text = String.valueOf(Math.round(value));
                    break;
                // Covers "weight" and any type not listed above.
                default:
                    value = entity.getWeight();
                    text = StandardUtil.getWeightExchangeValue(context, value, "", (byte) 1);
            }
            Unit unit = new Unit(value, label.format(date), text);
            unit.setDate(date);
            units.add(unit);
        }
        return units;
    }

    /** The day of each point, in the same order. */
    public static List<Date> getHaveDates(List<Unit> units) {
        List<Date> dates = new ArrayList<>();
        for (Unit unit : units) {
            // A Unit built without setDate gives null here.
            dates.add(unit.getDate());
        }
        return dates;
    }

    private static String oneDecimal(float value) {
        // For example, 21.26 becomes "21.3"; Locale.US keeps '.' as the decimal separator.
        return String.format(Locale.US, "%.1f", value);
    }
}
