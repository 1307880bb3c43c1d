/*
 * Keeps two radio groups in step with DataEngine's weight and length units. The unit codes travel
 * as tag strings: check maps a stored code to the button with the matching tag, and
 * onCheckedChanged parses the tag back to store it.
 */
package com.solbevio.btcontrol.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.btcontrol.fragment.TrendFragment;
import com.solbevio.code.engine.DataEngine;

/**
 * Chooses the weight unit and the length unit. Each radio button's tag is its PrefsUtil unit
 * code (METRIC, INCH, JIN, ST); a change is stored and announced with UNIT_CHANGE.
 */
public class UnitSetActivity extends CommonWhiteActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup weightGroup, lengthGroup;
    private DataEngine dataEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_unit_set, getString(R.string.unitSet));
        dataEngine = DataEngine.getInstance(this);
        weightGroup = findViewById(R.id.unit_weight_rg);
        lengthGroup = findViewById(R.id.unit_length_rg);
        // The groups are checked before their listeners are attached, so showing the stored units
        // neither rewrites them nor sends the broadcast.
        check(weightGroup, dataEngine.getWeightUnit());
        check(lengthGroup, dataEngine.getLengthUnit());
        weightGroup.setOnCheckedChangeListener(this);
        lengthGroup.setOnCheckedChangeListener(this);
    }

    private void check(RadioGroup group, int unit) {
        // The stored code is looked up as its decimal string among the group's tags.
        group.check(group.findViewWithTag(String.valueOf(unit)).getId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int unit = Integer.parseInt((String) group.findViewById(checkedId).getTag());
        if (group == weightGroup) {
            dataEngine.setWeightUnit(unit);
        } else {
            dataEngine.setLengthUnit(unit);
        }
        // Sent after either change, so receivers of TrendFragment.UNIT_CHANGE learn of the new
        // unit.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(TrendFragment.UNIT_CHANGE));
    }
}
