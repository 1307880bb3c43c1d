/*
 * Matches the row name against string resources to pick the level bounds and value for one
 * indicator. show then widens those bounds into a full edge array, pairs each level with a colour
 * and label, and hands everything to the view. Weight and bone bounds and values go through
 * getWeightExchangeValue so they match the displayed unit. Mass ranges for water, and for muscle
 * unless judgeRlAndBw holds, are divided by body weight into percentages. A name matching none of
 * the strings leaves the view untouched.
 */
package com.solbevio.btcontrol.logic;

import android.content.Context;

import com.solbevio.btcontrol.R;
import com.solbevio.code.algorithm.CsAlgoBuilder;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.StandardUtil.StandardSet;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.view.CustomReportView;

/**
 * Fills a report row's range bar: the bounds between the indicator's levels (the bands StandardUtil
 * rates it by), the colours and names of the levels as the row's StandardSet gives them, and the
 * measured value in the row's unit. Rows without levels (body age, lean mass, heart rate) get none.
 */
public class IndicatorLoader {

    public static void setIndexView(Context context, CustomReportView view, String name, WeightEntity entity, RoleInfo role) {
        StandardUtil standardUtil = StandardUtil.getInstance(context);
        String sex = StandardUtil.getCalSex(role, entity);
        // Any sex value other than this literal passes 0 to fatBands.
        boolean male = sex.equals("男");
        int age = StandardUtil.getCalAge(role, entity);
        int height = StandardUtil.getCalHeight(role, entity);
        float weight = entity.getWeight();
        if (name.equals(context.getString(R.string.weight))) {
            // Each weight bound is a BMI bound times height in metres squared. At 170 cm, h is
            // 1.7, so a bound of 18.5 becomes 18.5 × 2.89 ≈ 53.5 kg before unit conversion.
            float h = height / 100f;
            float[] bounds = new float[StandardUtil.BMI_BOUNDS.length];
            for (int i = 0; i < bounds.length; i++) {
                bounds[i] = standardUtil.getWeightExchangeValue(StandardUtil.BMI_BOUNDS[i] * h * h);
            }
            show(context, view, bounds, StandardSet.WEIGHT, 0, standardUtil.getWeightExchangeValue(weight));
        } else if (name.equals(context.getString(R.string.detailBmi))) {
            show(context, view, StandardUtil.BMI_BOUNDS, StandardSet.BMI, 0, entity.getBmi());
        } else if (name.equals(context.getString(R.string.trendFatRateRecord))) {
            show(context, view, CsAlgoBuilder.fatBands((byte) (male ? 1 : 0), age), StandardSet.BMI, 0, entity.getAxunge());
        } else if (name.equals(context.getString(R.string.detailMuscle))) {
            float[] range = DataEngine.getNewMuscleStandardRange(sex, height);
            if (DataEngine.judgeRlAndBw(entity)) {
                // Here the value is muscle mass: 70 kg at a dbMuscle of 40 gives 28, compared
                // directly with range[1] and range[2].
                show(context, view, new float[]{range[1], range[2]}, StandardSet.NEWMUSCLEWEIGHT, 0, weight * entity.getDbMuscle() / 100);
            } else {
                // Otherwise the mass range becomes a percentage of body weight: range[1] of 21 kg
                // at 70 kg gives 30.
                show(context, view, new float[]{range[1] / weight * 100, range[2] / weight * 100}, StandardSet.GUMUSCLE1, 0, entity.getMuscle());
            }
        } else if (name.equals(context.getString(R.string.detailWater))) {
            float[] range = DataEngine.getWaterContainStandardRange(entity, sex, age);
            show(context, view, new float[]{range[1] / weight * 100, range[2] / weight * 100}, StandardSet.GUMUSCLE1, 0, entity.getWater());
        } else if (name.equals(context.getString(R.string.detailViscera))) {
            // Visceral fat has no "slim" level: its levels start at the set's second entry.
            show(context, view, StandardUtil.VISCERA_BOUNDS, StandardSet.BMI, 1, entity.getViscera());
        } else if (name.equals(context.getString(R.string.detailBone))) {
            float average = StandardUtil.getBoneAverage(role, entity);
            // Bone bounds lie 0.1 either side of the average before unit conversion: an average of
            // 2.5 gives 2.4 and 2.6.
            float[] bounds = {standardUtil.getWeightExchangeValue(average - 0.1f), standardUtil.getWeightExchangeValue(average + 0.1f)};
            show(context, view, bounds, StandardSet.BONE, 0, standardUtil.getWeightExchangeValue(entity.getBone()));
        } else if (name.equals(context.getString(R.string.detailMetabolism))) {
            float standard = StandardUtil.getMetabolismStandard(role, entity);
            // Metabolism bounds are 90% and 110% of the standard: 1500 gives 1350 and 1650.
            show(context, view, new float[]{0.9f * standard, 1.1f * standard}, StandardSet.GUMUSCLE, 0, entity.getMetabolism());
        } else if (name.equals(context.getString(R.string.detailProtein))) {
            show(context, view, StandardUtil.PROTEIN_BOUNDS, StandardSet.GUMUSCLE, 0, DataEngine.getProtein(entity, role));
        } else if (name.equals(context.getString(R.string.detailCorpulent))) {
            show(context, view, StandardUtil.CORPULENT_BOUNDS, StandardSet.CORPULENT, 0, DataEngine.getOd(entity, role));
        }
    }

    /**
     * bounds: the ascending bounds between levels; each outer end lies one neighbouring step
     * further out. from: the set's index of the lowest level.
     */
    private static void show(Context context, CustomReportView view, float[] bounds, StandardSet set, int from, float value) {
        // k bounds give k + 1 levels and k + 2 edges. For example, bounds {18.5, 24, 28} give n =
        // 4, edges[0] = 2·18.5 − 24 = 13 and edges[4] = 2·28 − 24 = 32.
        int n = bounds.length + 1;
        float[] edges = new float[n + 1];
        System.arraycopy(bounds, 0, edges, 1, bounds.length);
        edges[0] = 2 * bounds[0] - bounds[1];
        // bounds must hold at least two entries, or reading bounds[1] throws. With exactly two,
        // edges[3] = 2·bounds[1] − bounds[0].
        edges[n] = 2 * bounds[n - 2] - bounds[n - 3];
        int[] colors = new int[n];
        String[] labels = new String[n];
        for (int i = 0; i < n; i++) {
            // The set must hold at least from + n colours and standards; for viscera, from 1 reads
            // entries 1 through n.
            colors[i] = context.getResources().getColor(set.getColor()[from + i]);
            labels[i] = context.getString(set.getStandards()[from + i]);
        }
        view.setData(edges, colors, labels, value);
    }
}
