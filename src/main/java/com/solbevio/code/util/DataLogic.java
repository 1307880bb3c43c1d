package com.solbevio.code.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solbevio.code.db.RoleDataDayDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.WeightEntity;

import java.util.List;

/**
 * Keeps the day and week rows in step with new weighings and hands the trend chart its rows.
 */
public class DataLogic {
    /** The local broadcast the trend screen reloads on. */
    private static final String ADD_DATA = "ADD_DATA";
    private final Context context;

    private DataLogic(Context context) {
        this.context = context;
    }

    public static DataLogic init(Context context) {
        return new DataLogic(context);
    }

    /**
     * Rebuilds the day and week rows of the weighing's date, then tells the trend screen.
     */
    public void updateRoleData(WeightEntity entity) {
        DataEngine.getInstance(context).parseDeleteRoleData(entity);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ADD_DATA));
    }

    /**
     * The current role's day rows, oldest first.
     */
    public List<WeightEntity> getTrendWeightData() {
        int roleId = DataEngine.getInstance(context).getCurRole().getId();
        return RoleDataDayDBUtil.getInstance(context).findRoleDataDayBetweenTime(roleId, "0000-01-01", "9999-12-31");
    }
}
