package com.solbevio.code.db;

import android.content.Context;

import com.solbevio.mode.WeightEntity;

import java.util.List;

/**
 * One averaged row per role and week; weight_time is the last day of the week and, with role_id, the key.
 */
public class RoleDataWeekDBUtil extends WeightTable {
    private static RoleDataWeekDBUtil instance;

    public static synchronized RoleDataWeekDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RoleDataWeekDBUtil(context.getApplicationContext());
        }
        return instance;
    }

    private RoleDataWeekDBUtil(Context context) {
        super(context, DBUtil.ROLE_DATA_WEEK);
    }

    public void removeRoleDataWeekByRoleId(int roleId) {
        delete("role_id=?", DBUtil.args(roleId));
    }

    /** Week rows whose last day lies from begin to end, both included, oldest first. */
    public List<WeightEntity> findRoleDataWeekBetweenTime(int roleId, String begin, String end) {
        return list("role_id=? AND weight_time>=? AND weight_time<=?", DBUtil.args(roleId, begin, end));
    }

    public WeightEntity findRoleDataWeekByTimeAndRoleId(String weekEnd, int roleId) {
        return first("weight_time", "role_id=? AND weight_time=?", DBUtil.args(roleId, weekEnd));
    }

    public void createRoleDataWeek(WeightEntity entity) {
        insert(entity);
    }

    public void modifyRoleDataWeek(WeightEntity entity) {
        updateByTime(entity);
    }

    public void removeRoleDataWeekByTimeAndRoleId(String weekEnd, int roleId) {
        delete("role_id=? AND weight_time=?", DBUtil.args(roleId, weekEnd));
    }
}
