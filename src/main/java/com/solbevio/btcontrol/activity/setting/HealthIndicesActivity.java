/*
 * Mirrors four report settings in switches. Each switch is tied to an index number by its position
 * in SWITCH_IDS, reads that index from DataEngine at start and writes it back on every change.
 */
package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.view.button.SwitchButton;

/**
 * Switches the optional report rows on or off: index "0" protein, "1" obesity degree, "2" body
 * age, "3" lean weight (1 on, 0 off), as DataEngine.forResistanceData reads them.
 */
public class HealthIndicesActivity extends CommonWhiteActivity implements SwitchButton.OnChangedListener {

    /**
     * The array order fixes the index: the switch at position i controls index i.
     */
    private static final int[] SWITCH_IDS = {R.id.health_sb_0, R.id.health_sb_1, R.id.health_sb_2, R.id.health_sb_3};
    private DataEngine dataEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_health_indices, getString(R.string.healthIndices));
        dataEngine = DataEngine.getInstance(this);
        for (int i = 0; i < SWITCH_IDS.length; i++) {
            SwitchButton switchButton = findViewById(SWITCH_IDS[i]);
            // The index travels in the tag as a string, which OnChanged hands to setIndex
            // unchanged.
            switchButton.setTag(String.valueOf(i));
            switchButton.setChecked(dataEngine.getIndex(String.valueOf(i)) == 1);
            // Attached only after the initial state is set, so that first setChecked does not
            // reach this listener.
            switchButton.setOnChangedListener(this);
        }
    }

    @Override
    public void OnChanged(SwitchButton v, boolean checkState) {
        dataEngine.setIndex((String) v.getTag(), checkState ? 1 : 0);
    }
}
