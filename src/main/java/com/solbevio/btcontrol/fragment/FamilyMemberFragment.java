/*
 * Shows the roles from DataEngine in a single-choice list, with the row whose id matches the
 * current role checked. Tapping a row makes that role current in DataEngine and loads its latest
 * stored weighing as the current data. It then sends the local "ROLE_CHANGE" broadcast. roles
 * holds the exact list the adapter was built from, and refresh rebuilds both together, so click
 * positions index straight into it.
 */
package com.solbevio.btcontrol.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.BluetoothUpScaleActivity;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.btcontrol.activity.setting.SettingActivity;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;

import java.util.ArrayList;

/**
 * Family tab: the account's roles with the current one checked. A tap makes a role current and
 * tells the trend tab; the entries below open role adding and the settings.
 */
public class FamilyMemberFragment extends LazyFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private DataEngine dataEngine;
    private ListView roleLv;
    private View addView, settingView;
    /**
     * Row i shows roles.get(i).getNickname(), so onItemClick maps a position back to its RoleInfo
     * without a lookup.
     */
    private ArrayList<RoleInfo> roles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = getActivity();
        mParentView = inflater.inflate(R.layout.fragment_family_member, container, false);
        roleLv = mParentView.findViewById(R.id.family_role_lv);
        addView = mParentView.findViewById(R.id.family_add_tv);
        settingView = mParentView.findViewById(R.id.family_setting_tv);
        // Single-choice mode lets both setItemChecked in refresh and a tap mark exactly one row. A
        // tap moves the check without needing a refresh.
        roleLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        roleLv.setOnItemClickListener(this);
        addView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        padBelowStatusBar(mParentView.findViewById(R.id.family_title_tv));
        dataEngine = DataEngine.getInstance(instance);
        return mParentView;
    }

    @Override
    protected void refresh() {
        roles = dataEngine.findRoleALL();
        ArrayList<String> names = new ArrayList<>();
        for (RoleInfo role : roles) {
            names.add(role.getNickname());
        }
        roleLv.setAdapter(new ArrayAdapter<>(instance, android.R.layout.simple_list_item_single_choice, names));
        // If no role id equals curId, no row is checked. If several share it, each is checked in
        // turn and, in single-choice mode, the last one stays checked.
        int curId = dataEngine.getCurRole().getId();
        for (int i = 0; i < roles.size(); i++) {
            if (roles.get(i).getId() == curId) {
                roleLv.setItemChecked(i, true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RoleInfo role = roles.get(position);
        dataEngine.setRole(role);
        WeightEntity latest = RoleDataDBUtil.getInstance(instance).findLastRoleDataByRoleId(role.getId());
        // When the role has no stored weighing a new WeightEntity is set, so the previous role's
        // record does not remain as current data.
        dataEngine.setRoleData(latest != null ? latest : new WeightEntity());
        // Sent after both setRole and setRoleData, so a receiver reading DataEngine sees the new
        // role and its data together.
        LocalBroadcastManager.getInstance(instance).sendBroadcast(new Intent("ROLE_CHANGE"));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only addView and settingView register this listener, so any view other than addView
        // opens the settings.
        if (v == addView) {
            intent = new Intent(instance, RoleAddActivity.class);
            intent.putExtra(BluetoothUpScaleActivity.REQUST, "ADD");
        } else {
            intent = new Intent(instance, SettingActivity.class);
        }
        startActivity(intent);
        instance.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
