/*
 * Shows a popup with a cm picker, and feet and inch pickers, all preset from one height in cm; the
 * feet and inch pickers get that height rounded to whole inches. mode decides which group stays
 * visible. The caller reads getMode and then the matching getter after the OK button, which
 * dismisses the popup before calling the listener.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.solbevio.code.R;

/**
 * A height picker in cm (mode 1) or in feet and inches (mode 0); both getters give whole cm.
 * Its button closes it and hands over to the listener.
 */
public class HeightSelectDialog extends PopupWindow {
    private final int mode;
    private final NumberPicker cm;
    private final NumberPicker feet;
    private final NumberPicker inch;

    public HeightSelectDialog(Context context, int height, int mode) {
        super(LayoutInflater.from(context).inflate(R.layout.dialog_height_select, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        this.mode = mode;
        View view = getContentView();
        cm = view.findViewById(R.id.height_cm);
        feet = view.findViewById(R.id.height_ft);
        inch = view.findViewById(R.id.height_in);
        cm.setMinValue(50);
        cm.setMaxValue(250);
        cm.setValue(height);
        // For example, 170 cm is 66.93 in, which rounds to 67 and is shown as 5 ft 7 in.
        int inches = Math.round(height / 2.54f);
        feet.setMinValue(1);
        feet.setMaxValue(8);
        feet.setValue(inches / 12);
        inch.setMinValue(0);
        inch.setMaxValue(11);
        inch.setValue(inches % 12);
        // Mode 1 hides the imperial group; every other mode hides the metric group.
        view.findViewById(mode == 1 ? R.id.height_imperial : R.id.height_metric).setVisibility(View.GONE);
    }

    public void setOnClickListener(final View.OnClickListener listener) {
        getContentView().findViewById(R.id.height_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
    }

    public int getMode() {
        return mode;
    }

    public int getModeMitr() {
        return cm.getValue();
    }

    public int getModeInch() {
        // Converts back to cm and rounds, so 5 ft 7 in gives 67 × 2.54 = 170.18, which becomes
        // 170. A round trip can move by a cm: 171 cm becomes 67 in, which comes back as 170.
        return Math.round((feet.getValue() * 12 + inch.getValue()) * 2.54f);
    }
}
