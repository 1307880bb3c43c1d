/*
 * Collects a new family member's data on one screen and writes it through DataEngine. The role
 * object is filled in as the user goes: the two picker dialogs update its birthday and height and
 * redraw the labels via showValues. Save then adds the id, account, nickname, sex and creation
 * time before storing the role and closing.
 */
package com.solbevio.btcontrol.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.dialog.DateSelectDialog;
import com.solbevio.view.dialog.HeightSelectDialog;

/**
 * Adds a family member: nickname, sex, birthday and height. The role is stored with the next free
 * id of the account and returned under RoleInfo.ROLE_KEY with RESULT_OK.
 */
public class RoleAddActivity extends CommonWhiteActivity {

    /**
     * Built once and edited in place, so values chosen in the dialogs persist until save.
     */
    private final RoleInfo role = new RoleInfo();
    private DataEngine dataEngine;
    private EditText nickname;
    private RadioGroup sexGroup;
    private TextView birthdayTv, heightTv;
    private View rootView, saveView;
    private DateSelectDialog dateDialog;
    private HeightSelectDialog heightDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_role_add, getString(R.string.addRole));
        dataEngine = DataEngine.getInstance(this);
        rootView = findViewById(R.id.role_root_ll);
        nickname = findViewById(R.id.role_nickname_et);
        sexGroup = findViewById(R.id.role_sex_rg);
        birthdayTv = findViewById(R.id.role_birthday_tv);
        heightTv = findViewById(R.id.role_height_tv);
        saveView = findViewById(R.id.role_save_tv);
        birthdayTv.setOnClickListener(this);
        heightTv.setOnClickListener(this);
        saveView.setOnClickListener(this);
        // Defaults shown before any pick; the dialogs open on these values.
        role.setBirthday("1991-01-01");
        role.setHeight(165);
        showValues();
    }

    /**
     * Height is always held in centimetres; only the label changes with the length unit. With INCH
     * the feet and inch pair from StandardUtil is shown, so an array {5, 5} appears as 5'5".
     */
    private void showValues() {
        birthdayTv.setText(getString(R.string.aboutBirthday) + ": " + role.getBirthday());
        String height = role.getHeight() + " cm";
        if (dataEngine.getLengthUnit() == PrefsUtil.INCH) {
            int[] feetAndInch = StandardUtil.getInstance(this).ExchangeUnitCmToFeetAndInch(role.getHeight());
            height = feetAndInch[0] + "'" + feetAndInch[1] + "\"";
        }
        heightTv.setText(getString(R.string.aboutHeight) + ": " + height);
    }

    @Override
    protected void onOtherClick(View v) {
        if (v == birthdayTv) {
            dateDialog = new DateSelectDialog(this, role.getBirthday());
            dateDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            dateDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When TimeUtil.getDateSate is true for the picked date, a toast about future
                    // dates is shown and the old birthday stays.
                    if (TimeUtil.getDateSate(dateDialog.getDate())) {
                        showToast(getString(R.string.no_add_future_date));
                        return;
                    }
                    role.setBirthday(dateDialog.getDate());
                    showValues();
                }
            });
        } else if (v == heightTv) {
            // The dialog gets mode 1 under METRIC and 0 otherwise; on confirm, mode 1 reads
            // getModeMitr into the height and any other mode reads getModeInch.
            heightDialog = new HeightSelectDialog(this, role.getHeight(), dataEngine.getLengthUnit() == PrefsUtil.METRIC ? 1 : 0);
            heightDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            heightDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    role.setHeight(heightDialog.getMode() == 1 ? heightDialog.getModeMitr() : heightDialog.getModeInch());
                    showValues();
                }
            });
        } else if (v == saveView) {
            save();
        }
    }

    private void save() {
        // The id is one more than the largest id among the stored roles, so it matches none of
        // them; with ids 1 and 3 stored the new role gets 4, and with none stored it gets 1.
        int id = 0;
        for (RoleInfo r : dataEngine.findRoleALL()) {
            id = Math.max(id, r.getId());
        }
        role.setId(id + 1);
        role.setAccount_id(dataEngine.getAccount().getId());
        role.setNickname(nickname.getText().toString());
        // The woman button stores the first string; any other state, including nothing checked,
        // stores the second.
        role.setSex(sexGroup.getCheckedRadioButtonId() == R.id.role_woman_rb ? "女" : "男");
        role.setCreate_time(TimeUtil.getCurDateAndTime());
        dataEngine.storeRole(role);
        setResult(RESULT_OK, new Intent().putExtra(RoleInfo.ROLE_KEY, role));
        finish();
    }
}
