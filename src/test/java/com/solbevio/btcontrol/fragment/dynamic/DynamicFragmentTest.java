/*
 * Checks the report tab that the main activity opens on. It covers the rows built from the latest
 * weighing, the tip a row shows when tapped, the refresh after a new weighing, and how row labels
 * wrap on a narrow screen. The tests read the screen as a list of strings from texts() and assert
 * on positions in that list, so the expected indices depend on row order.
 */
package com.solbevio.btcontrol.fragment.dynamic;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.host.StartApp;
import com.solbevio.mode.RoleInfo;
import com.solbevio.testing.AppState;
import com.solbevio.testing.ViewText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import static com.solbevio.btcontrol.activity.MainActivityTest.logIn;
import static com.solbevio.btcontrol.activity.MainActivityTest.texts;
import static com.solbevio.btcontrol.activity.MainActivityTest.weigh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {
    private Context context;

    @Before
    public void setUp() {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theReportTabShowsTheRowsOfTheLatestWeighingAndARowOpensOnATap() throws Exception {
        DataEngine engine = DataEngine.getInstance(context);
        RoleInfo ann = logIn(engine, 1, "Ann");
        // The 65 kg goal is what the header compares against: 69 − 65 gives "+4.0".
        ann.setWeight_goal(65f);
        engine.updateRole(ann);
        weigh(context, ann, 69f, "2026-12-10 08:00:00");
        Activity main = StartApp.launch();
        List<String> texts = texts(main);
        // At 69 kg Ann's weight and BMI rows both carry the "Overweight" level, with the BMI shown
        // as 25.3.
        assertEquals(Arrays.asList("Ann", "69.0", "kg", context.getString(R.string.dynamicGoalCompare, "+4.0"),
                "Weight", "69.0", "kg", "Overweight", context.getString(R.string.reportIndex_explanation_weight), "BMI", "25.3", "Overweight"),
                texts.subList(0, 12));
        assertTrue(texts.containsAll(Arrays.asList("Muscle", "Body water", "Visceral fat", "Bone mass", "Basal metabolism")));
        assertEquals("Share\n", ViewText.of(main.findViewById(R.id.dynamic_share_iv)));

        ((ViewGroup) main.findViewById(R.id.dynamic_report_ll)).getChildAt(1).performClick();
        // Row 1 is BMI; the first click inserts its tip at position 11 in the texts, where the
        // next row's name would be.
        assertEquals(context.getString(R.string.reportBMITip), texts(main).get(11));
        ((ViewGroup) main.findViewById(R.id.dynamic_report_ll)).getChildAt(1).performClick();
        // A second click on the same row removes the tip, so the body fat row's name is back at
        // position 11.
        assertEquals("Body fat", texts(main).get(11));

        weigh(context, ann, 72f, "2026-12-11 08:00:00");
        // The new weighing updates the header without a relaunch: 72 − 65 gives "+7.0".
        assertEquals(Arrays.asList("Ann", "72.0", "kg", context.getString(R.string.dynamicGoalCompare, "+7.0")), texts(main).subList(0, 4));
    }

    @Test
    @Config(qualifiers = "w320dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onANarrowScreenNoReportLabelBreaksInsideAWord() throws Exception {
        weigh(context, logIn(DataEngine.getInstance(context), 1, "Ann"), 69f, "2026-12-10 08:00:00");
        ViewGroup rows = StartApp.launch().findViewById(R.id.dynamic_report_ll);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.nameText);
            for (int line = 0; line < name.getLayout().getLineCount() - 1; line++) {
                // On every line but the last, the character before the line end must be a space,
                // so a label wraps only between words.
                assertEquals(name.getText().toString(), ' ', name.getText().charAt(name.getLayout().getLineEnd(line) - 1));
            }
        }
    }
}
