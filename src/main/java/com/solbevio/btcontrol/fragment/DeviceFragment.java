/*
 * Lists each scale stored in ScaleInfoDB as its name and MAC, and opens the binding screen from
 * the add entry. The list is rebuilt in refresh, which LazyFragment runs on resume and whenever
 * the tab is shown again. A scale bound in the opened screen therefore appears on return.
 */
package com.solbevio.btcontrol.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.setting.BoundDeviceActivity;
import com.solbevio.code.db.ScaleInfoDB;
import com.solbevio.mode.ScaleInfo;

import java.util.ArrayList;

/**
 * Device tab: the bound scales and an entry that binds another one.
 */
public class DeviceFragment extends LazyFragment implements View.OnClickListener {

    private ListView scaleLv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // instance must be set before padBelowStatusBar, which reads the status bar height through
        // it.
        instance = getActivity();
        mParentView = inflater.inflate(R.layout.fragment_device, container, false);
        scaleLv = mParentView.findViewById(R.id.device_scale_lv);
        mParentView.findViewById(R.id.device_add_tv).setOnClickListener(this);
        padBelowStatusBar(mParentView.findViewById(R.id.device_title_tv));
        return mParentView;
    }

    @Override
    protected void refresh() {
        ArrayList<String> names = new ArrayList<>();
        for (ScaleInfo scale : ScaleInfoDB.getInstance(instance).findALL()) {
            names.add(scale.getName() + "  " + scale.getMac());
        }
        // A new adapter replaces the previous list wholesale; an empty table gives an empty list.
        scaleLv.setAdapter(new ArrayAdapter<>(instance, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(instance, BoundDeviceActivity.class));
        // The transition has to follow startActivity to apply to that launch.
        instance.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
