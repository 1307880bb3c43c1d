/*
 * Lets the user turn server sync on or off with a single switch. On create it asks the server for
 * the account's state and shows incsync 1 as on. Each user toggle that differs from currState
 * sends the new value, and a failed send flips the switch and currState back.
 */
package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.view.button.SwitchButton;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.mode.json.JsonSyncInfo;

import java.lang.reflect.Type;

/**
 * 同步设置界面
 */
public class SettingSyncActivity extends CommonWhiteActivity  implements SwitchButton.OnChangedListener {

    SwitchButton swichBto;
    private HttpsBusiness mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentSubView(R.layout.activity_setting_synch, getString(R.string.sync));
        initViews();
        mApi=new HttpsBusiness(this);
        loadState();
        swichBto.setOnChangedListener(this);
    }

    private void initViews() {
        swichBto=findViewById(R.id.swichBto);
    }

    private void loadState()
    {
        // Requests the state for the current account id; the listener set just after receives the
        // reply.
        mApi.getSyncState(DataEngine.getInstance(this).getAccount().getId());
        mApi.setApiImplListener(new ApiImplListener() {

            @Override
            public void onSuccess(Object result, Type t) {
                if(result!=null){
                    JsonSyncInfo syncInfo = JsonSyncInfo.gson(result);
                    int state = syncInfo.getIncsync();
                    // currState is set before the switch, so if the switch reports this change,
                    // OnChanged finds no difference and sends nothing.
                    currState = state==1;
                    swichBto.setChecked(currState);
                }
            }

            @Override
            public void onFailure(String errTip, int status) {
                showToast(errTip);
            }
        });
    }

    /**
     * Last state known from the server or requested by the user; OnChanged sends only when the
     * switch differs from it.
     */
    boolean currState;
    @Override
    public void OnChanged(SwitchButton v, boolean checkState) {
        // True exactly when checkState differs from currState. Example: with currState false, the
        // user turns the switch on, currState becomes true and 1 is sent.
        if(checkState && !currState ||!checkState && currState)
        {
            currState = checkState;
            settingState(checkState?1:0);
        }
    }

    private void settingState(int state){
        mApi.setSyncState(state);
        mApi.setApiImplListener(new ApiImplListener() {

            @Override
            public void onSuccess(Object result, Type t) {
                showToast(getString(R.string.set_success));
            }

            @Override
            public void onFailure(String errTip, int status)
            {
                showToast(errTip);
                // On failure, the switch and currState both return to the state before the toggle.
                swichBto.setChecked(!currState);
                currState = !currState;
            }
        });
    }

}
