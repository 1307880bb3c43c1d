/*
 * Collects sex, birthday and height for a visitor profile and saves it as a RoleInfo through
 * DataEngine. onCreate finds the views first, then initValue fills mRoleInfo and the labels with
 * defaults. Taps on the sex frame, the birthday row and the height row change mRoleInfo and the
 * matching label; the two rows go through bottom popup dialogs. The confirm and skip buttons both
 * end in saveRole, which stores the role, returns RESULT_OK and closes the screen.
 */
package com.solbevio.btcontrol;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.dialog.DateSelectDialog;
import com.solbevio.view.dialog.HeightSelectDialog;
import com.solbevio.view.text.CustomTextView;

public class AddVisitorActivity extends CommonWhiteActivity{
	private ImageView logo,men,women;
	private FrameLayout sexFl;
	private CustomTextView age,height,sexTip,brithdayTip,heightTip;
	private TextView sure,skip;
	private LinearLayout rootLl,ageLL,heightLl;
	private DateSelectDialog mDateSelectDialog;
	private HeightSelectDialog mHeightSelectDialog;
	private DataEngine dataEngine;
	private RoleInfo mRoleInfo;
	/**
	 * Length unit preference, read once in initValue; compared with PrefsUtil.INCH for the label
	 * format and with PrefsUtil.METRIC for the dialog mode.
	 */
	private int unit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentSubView(R.layout.visitor_add_role_layout, getString(R.string.visitor));
		// initViews must run first, because initValue writes into the age and height views that
		// initViews looks up.
		initViews();
		initValue();
	}

	private void initValue()
	{
		dataEngine=DataEngine.getInstance(this);
		unit = PrefsUtil.getInstance(this).getIntLengthUnit();
		mRoleInfo = new RoleInfo();
		
	    // The label and mRoleInfo get the same defaults, 1991-01-01 and 165 cm, so saving without
	    // any edit stores what the screen shows.
	    age.setText("1991-01-01");
	    // INCH: feet and inch display
	    if(unit==PrefsUtil.INCH)
	    {
	    	int [] unitVal = StandardUtil.getInstance(this).ExchangeUnitCmToFeetAndInch(Float.valueOf("165"));
	    	// Element 0 of the converted value is shown before the ' mark and element 1 before the
	    	// " mark.
	    	this.height.setText(unitVal[0] + "'" + unitVal[1] + "\"");
	    }else{
	        height.setText("165 cm");
	    }
	    mRoleInfo.setSex("女");
	    mRoleInfo.setBirthday("1991-01-01");
	    mRoleInfo.setHeight(165);
	}

    private void initViews()
    {
    	logo = findViewById(R.id.vis_logo_iv);
    	sexFl = findViewById(R.id.sex_fl);
    	age = findViewById(R.id.age_ctv);
    	height = findViewById(R.id.height_ctv);
    	sure = findViewById(R.id.ok_ctv);
    	skip = findViewById(R.id.skip_tv);
    	ageLL = findViewById(R.id.brithday_ll);
    	heightLl = findViewById(R.id.height_ll);
    	women = findViewById(R.id.woman_iv);
    	men = findViewById(R.id.man_iv);
    	rootLl = findViewById(R.id.vis_root_ll);
    	sexTip = findViewById(R.id.ctv_vis_sex);
		brithdayTip = findViewById(R.id.ctv_vis_birithday);
		heightTip = findViewById(R.id.ctv_vis_height);

		sexTip.setText(getString(R.string.aboutSex) + ": ");
	    brithdayTip.setText(getString(R.string.aboutBirthday) + ": ");
	    heightTip.setText(getString(R.string.aboutHeight) + ": ");
	    
	    // Clicks on all five controls go to this activity's onClick, which overrides the parent's
	    // handler.
	    ScreenUtils.setScreenFullStyle(this, Color.WHITE);
	    sexFl.setOnClickListener(this);
	    ageLL.setOnClickListener(this);
	    heightLl.setOnClickListener(this);
	    sure.setOnClickListener(this);
	    skip.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Which icon is visible decides the direction: each tap swaps the two icons, the stored
		// sex value and the logo image. initValue stores the same value as the else branch.
		if (v == sexFl)
		{
			if (women.getVisibility()==View.VISIBLE)
			{
				women.setVisibility(View.GONE);
				men.setVisibility(View.VISIBLE);
			    mRoleInfo.setSex("男");
				logo.setImageResource(R.mipmap.vis_man);
			}
			else
			{
				women.setVisibility(View.VISIBLE);
				men.setVisibility(View.GONE);
			    mRoleInfo.setSex("女");
				logo.setImageResource(R.mipmap.vis_woman);
			}
		}
		else if (v == ageLL)
		{
			onDateSelectDialog();
		}
		else if (v ==heightLl)
		{
			onHeightSelectDialog();
		}
		else if (v == sure)
		{
			saveRole(true);
		}
		else if (v == skip)
		{
			saveRole(false);
		}
	}
	
	/**
	 * The role is always stored with id -1, the visitor nickname and the current time. isSkip is
	 * set to 1 only when status is false. Either way the caller gets RESULT_OK with an empty
	 * Intent.
	 */
	private void saveRole(boolean status)
	{
		mRoleInfo.setId(-1);
		mRoleInfo.setNickname(getString(R.string.visitor));
		mRoleInfo.setCreate_time(TimeUtil.getCurDateAndTime());
		if(!status){
			mRoleInfo.setIsSkip(1);
		}
		dataEngine.setVisitorRole(mRoleInfo);
		setResult(RESULT_OK, new Intent());
		finish();
	}
	
	private void onDateSelectDialog()
	{
		mDateSelectDialog = null;
		// The dialog opens on the date currently in the label, so opening it again starts from the
		// last accepted choice.
		String date = age.getText().toString();
		mDateSelectDialog = new DateSelectDialog(AddVisitorActivity.this, date);
        mDateSelectDialog.showAtLocation(rootLl, Gravity.BOTTOM, 0, 0);
        mDateSelectDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String curDate = mDateSelectDialog.getDate();
            	// When getDateSate is true, the no-future-date toast is shown and neither the
            	// label nor mRoleInfo changes.
            	if (TimeUtil.getDateSate(curDate)) {
                    showToast(getString(R.string.no_add_future_date));
                    return;
                }
            	age.setText(curDate);
            	mRoleInfo.setBirthday(curDate);
            }
        });
	}
	
	private void onHeightSelectDialog()
	{
		mHeightSelectDialog = null;
		int currentUnit = 0;
		// METRIC maps to dialog mode 1, and every other unit maps to mode 0.
		if (unit == PrefsUtil.METRIC)
		    currentUnit = 1;
		else 
		    currentUnit = 0;
		
		// Seeded from mRoleInfo, which holds 165 until a height is picked.
		int cur = mRoleInfo.getHeight();
		
		mHeightSelectDialog = new HeightSelectDialog(AddVisitorActivity.this, cur, currentUnit);
        mHeightSelectDialog.showAtLocation(rootLl, Gravity.BOTTOM, 0, 0);
        mHeightSelectDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	int toUnit = mHeightSelectDialog.getMode();
            	
            	String height = "";
            	if (toUnit == 1)
            	{
            		height = mHeightSelectDialog.getModeMitr() + "";
            	}
            	else
            	{
            		height = mHeightSelectDialog.getModeInch() + "";
            	}
            	
            	// The label follows the saved unit preference, not the mode chosen in the dialog.
            	if(unit==PrefsUtil.INCH)
        	    {
        	    	int [] unitVal = StandardUtil.getInstance(AddVisitorActivity.this).ExchangeUnitCmToFeetAndInch(Float.valueOf(height));
        			 AddVisitorActivity.this.height.setText(unitVal[0] + "'" + unitVal[1] + "\"");
        	    }else{
        	    	 AddVisitorActivity.this.height.setText(height+" cm");
        	    }
            	
            	// The picked value must parse as an int, or Integer.valueOf throws.
            	mRoleInfo.setHeight(Integer.valueOf(height));
            }
        });
	}
}
