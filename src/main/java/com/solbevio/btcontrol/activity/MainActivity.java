/*
 * Main screen with four tab fragments and a floating button that starts the scale flow. Checking a
 * tab maps its radio id to an index in mFragments, and setFragment hides the current fragment and
 * shows the chosen one, adding it on first use, so curFragment holds the visible tab. The button
 * opens UpScaleSelectActivity, going through AddVisitorActivity first when the visitor profile is
 * empty, and onActivityResult sends the chosen scale on. On creation the stored token is renewed
 * by a new login when it expires within a week, and isFront limits the token dialog to times when
 * this screen is in front.
 */
package com.solbevio.btcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solbevio.btcontrol.AddVisitorActivity;
import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.fragment.DeviceFragment;
import com.solbevio.btcontrol.fragment.FamilyMemberFragment;
import com.solbevio.btcontrol.fragment.TrendFragment;
import com.solbevio.btcontrol.fragment.dynamic.DynamicFragment;
import com.solbevio.btcontrol.service.SyncService;
import com.solbevio.code.config.Constant;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.ActivityUtil;
import com.solbevio.code.util.CustomToast;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.view.utils.NotificationUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SimpleActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = "MainActivity";
    /**
     * Seven days in milliseconds: 7 * 24 * 60 * 60 * 1000 = 604,800,000. The long suffix on the
     * last factor makes the product a long.
     */
    private static final long TOKEN_OVER_MIN_TIME = 7 * 24 * 60 * 60 * 1000l;
    /**
     * Key passed to dataEngine.getVisitor; a returned value of "visitor" switches the tab and
     * button handlers into visitor behaviour.
     */
    public static final String CUR_IS_VISTOR = "CUR_IS_VISTOR";
    /**
     * Request codes matched in onActivityResult to tell the scale selection result from the
     * visitor creation result.
     */
    public static final int SELECT_CODE = 5;
    public static final int VISITOR_CODE = 6;
    private Typeface tf;
    private RadioGroup mTabRg;
    private List<Fragment> mFragments;

    private Fragment curFragment;

    /**
     * Stays -1 until the first tab change. An unknown checkedId keeps the previous index.
     */
    private int showTabIndex = -1;

    private AnimationSet upScaleIconAnimSet;

    private DataEngine dataEngine;


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
    {
        // Indices follow the order of mFragments built in initView: 0 Dynamic, 1 Trend, 2 Device,
        // 3 FamilyMember.
        if (checkedId == R.id.dynamic_rb)
        {
            showTabIndex = 0;
        }
        else if(checkedId == R.id.find_rb)
        {
            showTabIndex = 1;
        }
        else if (checkedId == R.id.shopping_rb)
        {
            showTabIndex= 2;
        }
        else if (checkedId == R.id.me_rb)
        {
            showTabIndex= 3;
        }

        // In visitor mode tab 1 is refused: a toast is shown and its button is unchecked. Because
        // setFragment is skipped, the previously shown fragment stays visible.
        if (showTabIndex == 1) {
            if (dataEngine.getVisitor(MainActivity.CUR_IS_VISTOR).equals("visitor")) {
                CustomToast.showToast(MainActivity.this,getString(R.string.reportVisitorNo), Toast.LENGTH_SHORT);
                RadioButton radioButton = findViewById(R.id.find_rb);
                radioButton.setChecked(false);
            }else {
                setFragment(showTabIndex);
            }
        }else {
            setFragment(showTabIndex);
        }

    }



    @Override
    public void onClick(View v) {
        // A visitor whose nickname is "0" and whose weight is 0 goes to AddVisitorActivity first.
        // Its RESULT_OK then continues to scale selection in onActivityResult. Every other case
        // opens the selection directly.
        if (v == upScaleFl) {
            if (dataEngine.getVisitor(MainActivity.CUR_IS_VISTOR).equals("visitor")){
                if (dataEngine.getVisitorCurRole().getNickname().equals("0")&&dataEngine.getVisitorWeight().getWeight()==0){
                    Intent intent = new Intent(MainActivity.this,AddVisitorActivity.class);
                    startActivityForResult(intent,VISITOR_CODE);
                }else {
                    Intent i = new Intent(this, UpScaleSelectActivity.class);
                    startActivityForResult(i, SELECT_CODE);
                }
            }else {
                Intent i = new Intent(this, UpScaleSelectActivity.class);
                startActivityForResult(i, SELECT_CODE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityUtil.getInstance().addActivity(this);
        // initView must run first: it sets mTabRg, which onResume uses, and dataEngine, which both
        // click handlers read.
        initView();
        tokenCheck();
        // The sync service is started on every creation of this activity.
        startService(new Intent(this, SyncService.class));
        checkNotificationEnable();
    }

    /**
     * 判断通知权限是否开启
     * 是否需要显示
     * 启动权限页面
     */
    private void checkNotificationEnable() {
        NotificationUtil.checkNotificationEnable(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a different tab is selected, check() fires onCheckedChanged and so switches the
        // fragment. The flag is reset so the jump to tab 0 happens once per successful upscale.
        if (Constant.upScaleSuccess) {
            mTabRg.check(R.id.dynamic_rb);
            Constant.upScaleSuccess = false;
        }
        // Read by the token login failure callback so the token dialog is only shown while this
        // activity is in the foreground.
        isFront = true;
    }

    private FrameLayout upScaleFl;

    private ImageView up_scale_icon_iv;

    private void initView() {
        tf = Typeface.createFromAsset(getAssets(), "fonts/sanfranciscotext-medium-webfont.ttf");
        mTabRg = findViewById(R.id.main_tab);
        RadioButton mTabWhere = findViewById(R.id.dynamic_rb);
        RadioButton mTabFind = findViewById(R.id.find_rb);
        RadioButton mTabMore = findViewById(R.id.shopping_rb);
        RadioButton mTabme = findViewById(R.id.me_rb);
        upScaleFl = findViewById(R.id.up_scale_fl);
        up_scale_icon_iv = findViewById(R.id.up_scale_icon_iv);

        mTabWhere.setTypeface(tf);
        mTabFind.setTypeface(tf);
        mTabMore.setTypeface(tf);
        mTabme.setTypeface(tf);
        // The list order must match the indices set in onCheckedChanged and the index 3 special
        // case in setFragment.
        mFragments = new ArrayList<>();
        mFragments.add(new DynamicFragment());
        mFragments.add(new TrendFragment());
        mFragments.add(new DeviceFragment());
        mFragments.add(new FamilyMemberFragment());
        // Tab 0 is shown before the change listener is attached, so no callback runs during setup.
        setFragment(0);
        mTabRg.setOnCheckedChangeListener(this);
        upScaleFl.setOnClickListener(this);
        dataEngine = DataEngine.getInstance(this);

        // The cast requires the root of animation_set to be a set. The animation runs until
        // onDestroy clears it.
        upScaleIconAnimSet = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.animation_set);
        up_scale_icon_iv.startAnimation(upScaleIconAnimSet);
    }

    private void setFragment(int index) {

        // The family tab (index 3) gets a transparent full screen style; every other tab gets
        // white.
        if (index == 3)
        {
            ScreenUtils.setScreenFullStyle(this, Color.TRANSPARENT);
        }
        else
        {
            ScreenUtils.setScreenFullStyle(this, Color.WHITE);
        }

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Hiding instead of removing keeps each fragment's view and state, so switching back does
        // not rebuild it.
        if (curFragment != null) {
            transaction.hide(curFragment);
        }

        curFragment = mFragments.get(index);
        // A fragment is added to the container only the first time. For example, switching 0 to 2
        // to 0 adds fragment 2 once and then just shows fragment 0 again.
        if (curFragment.isAdded()) {
            transaction.show(curFragment);
        } else {
            transaction.add(R.id.realtabcontent, curFragment);
            transaction.show(curFragment);
        }
        // This commit also runs after the state has been saved, at the cost that the change may be
        // lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }

    private boolean isFront = false;

    /**
     * Set by the first back press and cleared 2000 ms later; a second press within that window
     * exits the app.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            // AppExit is handed this activity before the normal back handling runs.
            ActivityUtil.getInstance().AppExit(this);
            super.onBackPressed();
            return;
        }
        doubleBackToExitPressedOnce = true;
        // The Handler is created on the UI thread, so the reset runs there and needs no
        // synchronization with onBackPressed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
        CustomToast.showToast(
                MainActivity.this,
                getString(R.string.keyback),
                Toast.LENGTH_SHORT
        );
    }


    /**
     * 当用户打开app,判断用户token是否过期或过期的前一周以上,通过登录方式刷新token。
     */
    private void tokenCheck()
    {

        PrefsUtil prefsUtil = PrefsUtil.getInstance(this);
        AccountInfo info = prefsUtil.getAccountInfo();
        // An id of 0 is treated as no logged-in account, so there is no token to renew.
        if (info.getId() == 0)
        {
            return;
        }
        long curTime = System.currentTimeMillis();
        String t_expirytime = prefsUtil.getHeadInfo().getToken_expirytime();
        // Without a stored expiry time there is nothing to compare, so no renewal is tried.
        if (t_expirytime == null || t_expirytime.trim().equals(""))
        {
            return;
        }
        // The expiry is read as epoch milliseconds and compared with System.currentTimeMillis.
        long tokenTime = Long.parseLong(t_expirytime);

        // Renewal is skipped only when expiry is more than a week ahead. With expiry in 10 days
        // the gap is 864,000,000 > 604,800,000, so the method returns. With expiry in 3 days, or
        // already past (a negative gap), it logs in again.
        if (tokenTime - curTime > TOKEN_OVER_MIN_TIME && curTime < tokenTime)
        {//cur time in start and the distance more than 1 week
            return;
        }
        else
        {
            AccountInfo accountInfo = prefsUtil.getAccountInfo();
            final HttpsBusiness business = new HttpsBusiness(this);
            // Logs in again with the stored email and the stored MD5 of the password to obtain a
            // new token.
            business.login(accountInfo.getEmail(), null, null, null, accountInfo.getPassword(), "");
            business.setApiImplListener(new ApiImplListener() {
                @Override
                public void onSuccess(Object obj, Type mType) {
                    business.dimssTokenDialog();
                }

                @Override
                public void onFailure(String obj, int errorCode) {
                    // Only error code 105 leads to the token dialog, and only while the activity
                    // is in front; other failures are ignored here.
                    if (errorCode == 105&&isFront)
                    {
                        business.showTokenDialog();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_CODE && resultCode == Activity.RESULT_OK) {
            // UpScaleSelectActivity returns a null scale when no scale is stored. That leads to
            // UpScaleFirstActivity; otherwise the chosen scale goes to BluetoothUpScaleActivity.
            ScaleInfo obj = (ScaleInfo) data.getSerializableExtra("scaleInfo");
            if (obj == null) {
                Intent i = new Intent(this, UpScaleFirstActivity.class);
                startActivity(i);
            } else {
                Intent i = new Intent(this, BluetoothUpScaleActivity.class);
                i.putExtra("scaleInfo", obj);
                startActivity(i);
            }
        }else if (requestCode ==VISITOR_CODE&&resultCode==Activity.RESULT_OK){
            Intent i = new Intent(this, UpScaleSelectActivity.class);
            startActivityForResult(i, SELECT_CODE);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the icon animation started in initView.
        up_scale_icon_iv.clearAnimation();
    }
}
