package com.solbevio.btcontrol.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.solbevio.code.business.ApiImpl;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.mode.RoleInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * For a logged-in account, uploads each role's unsynced weighings, one role after the other, and
 * stores the records the server returns as one roles batch (DataEngine sends the refresh after the
 * last role). Stops when done, on a failure, or when no account is logged in.
 */
public class SyncService extends Service implements ApiImplListener {

    private DataEngine dataEngine;
    private ApiImpl api;
    private List<RoleInfo> roles;
    private int index;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sync already running is not started again.
        if (api != null) {
            return START_NOT_STICKY;
        }
        dataEngine = DataEngine.getInstance(this);
        roles = dataEngine.findRoleALL();
        if (!dataEngine.isAccountLogined() || roles.isEmpty()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        dataEngine.setRoles(roles);
        api = new ApiImpl(this);
        api.setApiImplListener(this);
        upload(0);
        return START_NOT_STICKY;
    }

    private void upload(int i) {
        index = i;
        dataEngine.setRoleIndex(i);
        api.uploadRoleDatas(dataEngine.findUnSyncRoleDatasByRoleId(roles.get(i).getId()));
    }

    @Override
    public void onSuccess(Object result, Type t) {
        dataEngine.parseRoleData(new Gson().fromJson((JsonElement) result, t), false);
        if (index + 1 < roles.size()) {
            upload(index + 1);
        } else {
            stopSelf();
        }
    }

    @Override
    public void onFailure(String errTip, int status) {
        stopSelf();
    }
}
