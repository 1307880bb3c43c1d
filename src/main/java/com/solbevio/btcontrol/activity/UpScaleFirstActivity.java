/*
 * Screen shown when no scale is stored. A click routed to onOtherClick opens BoundDeviceActivity.
 */
package com.solbevio.btcontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.setting.BoundDeviceActivity;

public class UpScaleFirstActivity extends CommonNoBarActivity {

    TextView addFacility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_up_scale_firest);
        initViews();
        addFacility.setOnClickListener(this);
    }

    private void initViews() {
        addFacility = findViewById(R.id.addFacility);
    }

    @Override
    protected void onOtherClick(View v) {
        super.onOtherClick(v);
        Intent i = new Intent(UpScaleFirstActivity.this,BoundDeviceActivity.class);
        startActivity(i);
        // Finishing means Back from the device binding screen does not return to this page.
        finish();
    }
}
