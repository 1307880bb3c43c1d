/*
 * Shows a popup with hour, minute and repeat NumberPickers, preset from currTime in "H:m" form and
 * from currState, which should be one of three localized labels. After OK, which dismisses the
 * popup before calling the listener, getValue joins the three into one string. The repeat picker
 * works by index 0 to 2, so the label order set in the constructor decides which index means which
 * repetition.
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

import java.util.Arrays;
import java.util.Locale;

/**
 * A reminder picker: hour, minute and repeat (justOne, everyDay or monToFri). getValue gives
 * "HH:mm-label"; a blank or unknown label starts on justOne.
 */
public class TimeSelectDialog extends PopupWindow {
    private final String[] labels;
    private final NumberPicker hour;
    private final NumberPicker minute;
    private final NumberPicker repeat;

    public TimeSelectDialog(Context context, View anchor, String currTime, String currState) {
        super(LayoutInflater.from(context).inflate(R.layout.dialog_time_select, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // These are localized strings, so both matching currState and the label in getValue depend
        // on the device language.
        labels = new String[]{context.getString(R.string.justOne), context.getString(R.string.everyDay), context.getString(R.string.monToFri)};
        View view = getContentView();
        hour = view.findViewById(R.id.time_hour);
        minute = view.findViewById(R.id.time_minute);
        repeat = view.findViewById(R.id.time_repeat);
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        };
        // currTime must have a colon with numbers on both sides; the trim calls allow spaces
        // around them, while a missing part or a non-number throws.
        String[] time = currTime.split(":");
        hour.setMinValue(0);
        hour.setMaxValue(23);
        hour.setFormatter(twoDigits);
        hour.setValue(Integer.parseInt(time[0].trim()));
        minute.setMinValue(0);
        minute.setMaxValue(59);
        minute.setFormatter(twoDigits);
        minute.setValue(Integer.parseInt(time[1].trim()));
        repeat.setMinValue(0);
        // The maximum is set from labels.length before setDisplayedValues, which needs one entry
        // for each value from min to max.
        repeat.setMaxValue(labels.length - 1);
        repeat.setDisplayedValues(labels);
        // indexOf gives -1 for a blank or unknown label, and max turns that into 0.
        repeat.setValue(Math.max(0, Arrays.asList(labels).indexOf(currState.trim())));
    }

    public void setOnClickListener(final View.OnClickListener listener) {
        getContentView().findViewById(R.id.time_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
    }

    public String getValue() {
        // For example, hour 7 and minute 5 give "07:05-" followed by the chosen label.
        return String.format(Locale.US, "%02d:%02d", hour.getValue(), minute.getValue()) + "-" + labels[repeat.getValue()];
    }
}
