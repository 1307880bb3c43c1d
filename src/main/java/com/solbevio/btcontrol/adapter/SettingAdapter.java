/*
 * Feeds the settings list from a fixed table of string resources, one row per entry, where the
 * table index is the list position. A zero entry is drawn as a divider view and any other entry as
 * a single text view. getItem returns the resource id and getItemId the position.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.engine.DataEngine;

/**
 * The 19 settings rows in the order SettingActivity handles their positions. A 0 name is a
 * divider row, which cannot be tapped. Row 0 shows the account e-mail once logged in.
 */
public class SettingAdapter extends BaseAdapter {

    /**
     * Zeros sit at positions 5, 8, 12 and 17. Adding or removing an entry shifts every later
     * position.
     */
    private static final int[] NAMES = {
            R.string.login, R.string.account, R.string.unitSet, R.string.settingWeightTip,
            R.string.healthIndices, 0, R.string.feedback, R.string.help, 0, R.string.settingWebsite,
            R.string.licences, R.string.about, 0, R.string.settingClearCache, R.string.googleFit,
            R.string.fitBit, R.string.sync, 0, R.string.logout};

    private Context context;
    private LayoutInflater inflater;

    public SettingAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false makes the list skip the divider's press state and click delivery.
        return NAMES[position] != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and each call inflates a fresh view, so a divider view is never
        // reused as a text row.
        if (NAMES[position] == 0) {
            return inflater.inflate(R.layout.item_setting_divider, parent, false);
        }
        // The item layout's root is cast to TextView, so item_setting must be a bare TextView or
        // this cast throws ClassCastException.
        TextView name = (TextView) inflater.inflate(R.layout.item_setting, parent, false);
        DataEngine dataEngine = DataEngine.getInstance(context);
        // Login state is read from DataEngine on every bind, so a rebind picks up a login or
        // logout.
        if (position == 0 && dataEngine.isAccountLogined()) {
            name.setText(dataEngine.getAccount().getEmail());
        } else {
            name.setText(NAMES[position]);
        }
        return name;
    }
}
