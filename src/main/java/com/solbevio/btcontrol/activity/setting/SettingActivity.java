/*
 * Main settings screen: a ListView filled by SettingAdapter, where each row tap is routed by
 * position to another settings screen, a cache clean or a log out. Rows 0, 3 and 12 need a
 * logged-in account and show a login prompt otherwise. The account screen is opened for a result;
 * RESULT_OK from it logs out, which clears login data, opens the login screen and finishes every
 * activity registered with ActivityUtil.
 */
package com.solbevio.btcontrol.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.RegisterAndLoginTipDialog;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.btcontrol.activity.WebBrowerActivity;
import com.solbevio.btcontrol.activity.account.LoginOrRegisterActivity;
import com.solbevio.btcontrol.adapter.SettingAdapter;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.ActivityUtil;
import com.solbevio.code.util.DataCleanManager;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.view.dialog.CacheCleanDialog;

/**
 * 设置界面（主界面）
 */
public class SettingActivity extends CommonWhiteActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "SettingActivity";
    /**
     * Request code for AccountActivity, which onActivityResult matches on.
     */
    public static final int ACCOUNT_REQUESTION_CODE = 22;

    private ViewHolder mViewHolder;
    private SettingAdapter mSettingAdapter;
    private DataEngine mDataEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.getInstance().addActivity(this);
        setContentSubView(R.layout.fragment_setting, getString(R.string.menuSetting));
        initViews();
    }

    private void initViews() {
        mDataEngine = DataEngine.getInstance(this);
        mViewHolder = new ViewHolder();
        mViewHolder.settingList = findViewById(R.id.setting_listview);
        ScreenUtils.setScreenFullStyle(SettingActivity.this, Color.WHITE);
        mViewHolder.settingList.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initValue();
    }

    /**
     * 初始化数据
     */
    private void initValue() {
        // The adapter is built once, and setting it again on each resume rebinds the rows to
        // current data.
        if (mSettingAdapter == null)
            mSettingAdapter = new SettingAdapter(this);
        mViewHolder.settingList.setAdapter(mSettingAdapter);

    }

    /**
     *
     * 点击item跳转
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the adapter's row order. When no account is logged in, rows 0, 3 and 12
        // show the prompt and go no further.
        if (!mDataEngine.isAccountLogined() && (position == 0 || position == 3||position==12)) {
            new RegisterAndLoginTipDialog(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).showDialog();
            return;
        }

        Intent intent = null;
        // Positions with no case, such as 5 or 8, leave intent null, so nothing starts.
        switch (position) {
            case 1:
                // Returns early: this screen is started for a result and skips the slide animation
                // below.
                startActivityForResult(new Intent(this, AccountActivity.class),ACCOUNT_REQUESTION_CODE);
                return;
            case 2:
                intent = new Intent(this, UnitSetActivity.class);
                intent.putExtra("SET_MODE", 0);
                break;
            case 3:
                intent = new Intent(this, RemindWeightActivity.class);
                break;
            case 4:
                intent = new Intent(this, HealthIndicesActivity.class);
                break;
            case 6:
                intent = new Intent(this, FeedBackActivity.class);
                break;
            case 7:
                intent = new Intent(this, HelpActivity.class);
                break;
            case 9:
                intent = new Intent(this, WebBrowerActivity.class);
                intent.putExtra("webUrl", new String[]{LanguageUIUtil.getInstance(this).getWebUrl(), getString(R.string.settingWebsite)});
                break;
            case 10:
                intent = new Intent(this, LiencesActivity.class);
                break;
            case 11:
                intent = new Intent(this, AboutOkOkActivity.class);
                break;
            case 13:
                clearChache();
                break;
            case 14:
                intent = new Intent(this, GoogleFitActivity.class);
                break;
            case 15:
                intent = new Intent(this, FitBitActivity.class);
                break;
            case 16:
                intent = new Intent(this, SettingSyncActivity.class);
                break;
            case 18:
                loginOut();
                break;
        }

        if (intent != null)
        {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==ACCOUNT_REQUESTION_CODE && resultCode== Activity.RESULT_OK)
        {
            loginOut();
        }
    }

    /**
     * 登出
     */
    public void loginOut() {
        // Clears the login through DataEngine and resets the visitor flag to empty before opening
        // the login screen with type 1.
        DataEngine.getInstance(this).loginOut();
        mDataEngine.setVisitor("CUR_IS_VISTOR", "");
        Intent intent=new Intent(SettingActivity.this,LoginOrRegisterActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
        // Finishes every activity registered with ActivityUtil, including this one, which onCreate
        // registered.
        ActivityUtil.getInstance().finishAllActivity();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 清除缓存
     */
    private void clearChache()
    {
        // Shows the progress dialog centred over the list, clears the cache, then redraws the
        // rows.
        CacheCleanDialog cacheCleanDialog = new CacheCleanDialog(SettingActivity.this);
        cacheCleanDialog.showAtLocation(mViewHolder.settingList, Gravity.CENTER, 0, 0);
        cacheCleanDialog.start();

        //执行缓存数据清除
        DataCleanManager.clearAllCache(this);

        mSettingAdapter.notifyDataSetChanged();
    }

    private class ViewHolder {
        ListView settingList;
    }
}
