/*
 * A dialog with no title bar, closed by a tap outside it, that shows a trend point's indicator
 * name, its value text and its date formatted as yyyy/MM/dd.
 */
package com.solbevio.btcontrol.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.view.utils.Unit;

import java.util.Arrays;

/**
 * Details of one trend point: the indicator's name, the point's value text and its day.
 */
public class TrendDetalisDialog extends Dialog {

    /**
     * TYPES and NAMES are parallel: the index of a type in TYPES picks its name resource, so both
     * arrays must keep the same order and length.
     */
    private static final String[] TYPES = {"weight", "bmi", "fat", "muscle", "water", "viscera", "bone", "metabolism"};
    private static final int[] NAMES = {R.string.detailWeight, R.string.detailBmi, R.string.trendFatRateRecord,
            R.string.detailMuscle, R.string.detailWater, R.string.detailViscera, R.string.detailBone, R.string.detailMetabolism};

    /**
     * type must be one of TYPES; otherwise indexOf returns −1 and the name lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public TrendDetalisDialog(Context context, Unit unit, String type) {
        super(context);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_trend_detalis);
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.trend_detalis_name_tv)).setText(NAMES[Arrays.asList(TYPES).indexOf(type)]);
        ((TextView) findViewById(R.id.trend_detalis_value_tv)).setText(unit.getValueStr());
        ((TextView) findViewById(R.id.trend_detalis_date_tv)).setText(TimeUtil.parseTimes(unit.getDate().getTime(), "yyyy/MM/dd"));
    }
}
