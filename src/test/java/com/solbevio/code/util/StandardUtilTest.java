/*
 * Checks StandardUtil and CsAlgoBuilder against fixed expected values under Robolectric: the band
 * boundaries for BMI, protein, corpulence and body fat, how weights are shown in each unit, and
 * the impedance-based body composition figures. Each test starts with AppState.reset(), so the
 * StandardUtil and DataEngine singletons are rebuilt on the test's application context. Because of
 * that, a weight unit set in one test does not carry into the next. Within the weight test, a unit
 * set through DataEngine holds for every later call until it is set again, so the order of those
 * assertions matters.
 */
package com.solbevio.code.util;

import android.content.Context;

import com.solbevio.code.algorithm.CsAlgoBuilder;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.WeightEntity;
import com.solbevio.testing.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StandardUtilTest {
    private Context context;
    private StandardUtil standard;

    @Before
    public void setUp() {
        // The reset must come before getInstance; otherwise the singleton kept from an earlier
        // test, with its context and settings, would be returned.
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        standard = StandardUtil.getInstance(context);
    }

    /**
     * getBmiLevel reads the BMI from a WeightEntity, so each value is wrapped in a fresh entity
     * with only the BMI set.
     */
    private static int bmiLevel(float bmi) {
        WeightEntity entity = new WeightEntity();
        entity.setBmi(bmi);
        return StandardUtil.getBmiLevel(entity);
    }

    @Test
    public void levelBandsChangeAtTheirBoundaries() {
        // Each band's lower bound belongs to the higher band: 18.5 is already level 2, 25 is level
        // 3 and 30 is level 4.
        assertArrayEquals(new int[]{1, 2, 2, 3, 3, 4}, new int[]{bmiLevel(18.4f), bmiLevel(18.5f), bmiLevel(24.9f),
                bmiLevel(25f), bmiLevel(29.9f), bmiLevel(30f)});
        // Both 16 and 20 fall in level 2, so that band includes both ends, and only 20.1 moves up
        // to level 3.
        assertArrayEquals(new int[]{1, 2, 2, 3}, new int[]{StandardUtil.getProteinLevel(15.9f),
                StandardUtil.getProteinLevel(16f), StandardUtil.getProteinLevel(20f), StandardUtil.getProteinLevel(20.1f)});
        // At -20 and -10 the value already counts in the higher band, while 10 and 20 still count
        // in the lower one; the level rises only at 10.1 and 20.1.
        assertArrayEquals(new int[]{1, 2, 3, 3, 4, 4, 5}, new int[]{StandardUtil.getCorpulentLevel(-20.1f),
                StandardUtil.getCorpulentLevel(-20f), StandardUtil.getCorpulentLevel(-10f), StandardUtil.getCorpulentLevel(10f),
                StandardUtil.getCorpulentLevel(10.1f), StandardUtil.getCorpulentLevel(20f), StandardUtil.getCorpulentLevel(20.1f)});
        // Body-fat bands move with sex and age (Gallagher 2000).
        assertArrayEquals(new float[]{8, 20, 25}, CsAlgoBuilder.fatBands((byte) 1, 39), 0f);
        // For sex 1, going from age 39 to 40 shifts all three bounds upward.
        assertArrayEquals(new float[]{11, 22, 28}, CsAlgoBuilder.fatBands((byte) 1, 40), 0f);
        assertArrayEquals(new float[]{24, 36, 42}, CsAlgoBuilder.fatBands((byte) 0, 60), 0f);
    }

    @Test
    public void weightsAreShownInTheUsersUnitWithTheScalesDecimals() {
        byte kgOneDecimal = 1;
        byte lbTwoDecimals = 21;
        byte noDecimals = 3;
        // With the default unit and an empty scale text, the kg value is formatted with the one
        // decimal of its property byte.
        assertEquals("70.0", standard.getWeightExchangeValue(70f, "", kgOneDecimal));
        // This unit stays in effect for the following assertions until the next setWeightUnit
        // call.
        DataEngine.getInstance(context).setWeightUnit(PrefsUtil.INCH);
        assertEquals("154.3", standard.getWeightExchangeValue(70f, null, kgOneDecimal));
        // The scale's own text stands when it weighed in the user's unit; otherwise it is converted.
        assertEquals("154.32", standard.getWeightExchangeValue(70f, "154.32", lbTwoDecimals));
        // Here the scale's text is in kg, but the user's unit is not, so the 70 kg is converted
        // again, giving 154.3 (70 × 2.2046 to one decimal) and not the text "70.0".
        assertEquals("154.3", standard.getWeightExchangeValue(70f, "70.0", kgOneDecimal));
        DataEngine.getInstance(context).setWeightUnit(PrefsUtil.JIN);
        // 70 kg shows as 140.00, which is 70 × 2 with the two decimals of the property.
        assertEquals("140.00", standard.getWeightExchangeValue(70f, "", lbTwoDecimals));
        DataEngine.getInstance(context).setWeightUnit(PrefsUtil.ST);
        // 70 kg is about 11.02 in stones, and with no decimals it is shown as "11".
        assertEquals("11", standard.getWeightExchangeValue(70f, "", noDecimals));
        // 175 cm is about 68.9 inches, which splits into 5 feet and 8.9 inches, rounded to 9.
        assertArrayEquals(new int[]{5, 9}, standard.ExchangeUnitCmToFeetAndInch(175));
        // 70 / 1.75² = 22.857, and the zero tolerance means getBMI itself must round this to one
        // decimal, 22.9.
        assertEquals(22.9f, standard.getBMI(175, 70f), 0f);
        // The lower-case hex MD5 of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StandardUtil.md5("abc"));
    }

    @Test
    public void bodyCompositionFollowsTheImpedanceEquations() {
        // Deurenberg 1991: man, 175 cm, 70 kg, 36 years, 500 ohm gives 54.33 kg fat-free mass.
        CsAlgoBuilder algo = new CsAlgoBuilder(175, 70, (byte) 1, 36, 500);
        // Fat percent follows from the fat-free mass in the comment above: (70 − 54.33) / 70 ≈
        // 22.39 %.
        assertEquals(22.39f, algo.getFat(), 0.01f);
        assertEquals(56.81f, algo.getWater(), 0.01f);
        assertEquals(3.26f, algo.getBone(), 0.01f);
        assertEquals(1543.5f, algo.getBMR(), 0.1f);
        // A higher impedance means less fat-free mass, so more fat.
        assertEquals(true, new CsAlgoBuilder(175, 70, (byte) 1, 36, 600).getFat() > algo.getFat());
        // At the standard weight 22 * h² the obesity degree is 0; at the band middle body age is the age.
        assertEquals(0f, CsAlgoBuilder.calOD(175, 22 * 1.75f * 1.75f, (byte) 1, 36), 0.001f);
        assertEquals(36f, CsAlgoBuilder.calBodyAge(175, 70, (byte) 1, 36, 14), 0f);
        // calLBM(70, 20) gives 70 × (1 − 20 / 100) = 56.
        assertEquals(56f, CsAlgoBuilder.calLBM(70, 20), 0.001f);
        // The value after the colon is taken, so "2:72" gives 72, and null gives 0 and does not
        // throw.
        assertEquals(72, CsAlgoBuilder.getHeartValue("2:72"));
        assertEquals(0, CsAlgoBuilder.getHeartValue(null));
    }
}
