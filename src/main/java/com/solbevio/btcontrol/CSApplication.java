/*
 * Application class that, after the parent onCreate, registers InitActivity with WholeClasss under
 * the key "InitActivity".
 */
package com.solbevio.btcontrol;

import com.solbevio.btcontrol.activity.InitActivity;
import com.solbevio.code.MyAplication;
import com.solbevio.code.WholeClasss;

public class CSApplication extends MyAplication {
    @Override
    public void onCreate() {
        super.onCreate();
        otherProcess();
    }

    private void otherProcess(){
    	WholeClasss.put("InitActivity", InitActivity.class);
    }

}
