/*
 * Drives the trend tab through the launched main activity. The tests check the chart's title and
 * date range, the calendar screen opened from the calendar icon, and the dialog that a tap on a
 * chart point opens. The calendar activity is built by hand from the intent the main activity
 * asked to start. Its result is passed back with receiveResult, so the trend tab redraws its
 * range. The second test checks that a weighing added while another indicator is chosen redraws
 * that indicator, not the weight.
 */
package com.solbevio.btcontrol.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.report.TrendCalendarActivity;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.host.StartApp;
import com.solbevio.mode.RoleInfo;
import com.solbevio.testing.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.solbevio.btcontrol.activity.MainActivityTest.logIn;
import static com.solbevio.btcontrol.activity.MainActivityTest.texts;
import static com.solbevio.btcontrol.activity.MainActivityTest.weigh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrendFragmentTest {
    private Context context;

    @Before
    public void setUp() {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Sends a down and then an up at one point, 50 ms apart, straight to the given view's touch
     * handling, so no parent view takes part.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theTrendTabDrawsTheStoredSeriesAndTheCalendarAndAPointTapAct() throws Exception {
        RoleInfo ann = logIn(DataEngine.getInstance(context), 1, "Ann");
        for (int day = 1; day <= 10; day++) {
            // Weights fall by half a kilo a day: day 1 gives 69.5, day 7 gives 66.5 and day 10
            // gives 65.0.
            weigh(context, ann, 70f - day / 2f, String.format("2026-12-%02d 08:00:00", day));
        }
        Activity main = StartApp.launch();
        main.findViewById(R.id.find_rb).performClick();
        assertEquals(Arrays.asList("Weight", context.getString(R.string.calendar)), texts(main).subList(0, 2));
        // With ten days stored, the range shown by default covers the last seven, days 4 to 10.
        assertTrue(texts(main).contains("2026/12/04~2026/12/10"));
        assertFalse(texts(main).contains(context.getString(R.string.reportNoData)));

        main.findViewById(R.id.canlder_iv).performClick();
        ShadowActivity.IntentForResult calendar = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric only records the requested start, so the calendar activity is built here
        // from the captured intent.
        Activity dates = Robolectric.buildActivity(TrendCalendarActivity.class, calendar.intent).setup().get();
        assertEquals(Arrays.asList("Weight", context.getString(R.string.calendarStartTip), "2026/12/01", "2026/12/02"),
                texts(dates).subList(0, 4));
        ListView list = dates.findViewById(R.id.trend_calendar_lv);
        // The first tap picks a start day, and the tip changes to ask for an end day; the second
        // tap picks the end.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(context.getString(R.string.calendarEndTip), texts(dates).get(1));
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(main).receiveResult(calendar.intent, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        // With 12/01 chosen as the start, the shown range spans seven days and ends on 12/07.
        assertTrue(texts(main).contains("2026/12/01~2026/12/07"));

        // The rightmost shown point sits 14 px from the chart's right edge.
        View chart = main.findViewById(R.id.trendView);
        // The tap at the right edge minus 14 px lands on 12/07, so the dialog shows 70 − 7/2 =
        // 66.5.
        tap(chart, chart.getWidth() - 14, chart.getHeight() / 2f);
        assertEquals(Arrays.asList("Weight", "66.5", "2026/12/07"),
                StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void aNewWeighingRedrawsTheChosenIndicator() throws Exception {
        RoleInfo ann = logIn(DataEngine.getInstance(context), 1, "Ann");
        for (int day = 1; day <= 7; day++) {
            weigh(context, ann, 70f, String.format("2026-12-%02d 08:00:00", day));
        }
        Activity main = StartApp.launch();
        main.findViewById(R.id.find_rb).performClick();
        texts(main);
        RecyclerView names = main.findViewById(R.id.nameRecyclerView);
        // Adapter position 1 in the indicator name list is BMI, as the dialog title asserted below
        // shows.
        names.findViewHolderForAdapterPosition(1).itemView.performClick();
        weigh(context, ann, 74.1f, "2026-12-08 08:00:00");
        texts(main);
        View chart = main.findViewById(R.id.trendView);
        tap(chart, chart.getWidth() - 14, chart.getHeight() / 2f);
        // The 12/08 weighing is now the rightmost point, and the dialog reports its BMI rather
        // than its weight, so the chosen indicator stayed selected through the redraw.
        assertEquals(Arrays.asList("BMI", "27.2", "2026/12/08"),
                StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }
}
