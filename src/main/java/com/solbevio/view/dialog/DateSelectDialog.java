/*
 * Shows a focusable full-width popup with a DatePicker preset from a "yyyy-MM-dd" string. The
 * caller reads the chosen day back through getDate after the OK button, which dismisses the popup
 * before calling the caller's listener.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.solbevio.code.R;

import java.util.Locale;

/**
 * A date picker that slides up; its button closes it and hands over to the listener.
 * Dates are "yyyy-MM-dd".
 */
public class DateSelectDialog extends PopupWindow {
    private final DatePicker picker;

    public DateSelectDialog(Context context, String date) {
        super(LayoutInflater.from(context).inflate(R.layout.dialog_date_select, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        picker = getContentView().findViewById(R.id.date_picker);
        // The string must have three numeric parts separated by dashes; anything else throws here.
        String[] parts = date.split("-");
        // One is subtracted because DatePicker months are 0-based, so a month part of 3 becomes 2.
        picker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
    }

    public void setOnClickListener(final View.OnClickListener listener) {
        getContentView().findViewById(R.id.date_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
    }

    public String getDate() {
        // Adds the one back and zero-pads, so month index 0 and day 5 come out as "01" and "05".
        return String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
    }
}
