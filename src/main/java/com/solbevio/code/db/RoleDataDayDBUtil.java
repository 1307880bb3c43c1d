/*
 * Reads and writes the per-day rows of DBUtil.ROLE_DATA_DAY through WeightTable, which does the
 * SQL once the table name is passed to its constructor. Each method selects by role, and most also
 * select by the day string held in weight_time.
 */
package com.solbevio.code.db;

import android.content.Context;

import com.solbevio.mode.WeightEntity;

import java.util.ArrayList;

/**
 * One averaged row per role and day; weight_time is the day "yyyy-MM-dd" and, with role_id, the key.
 */
public class RoleDataDayDBUtil extends WeightTable {
    private static RoleDataDayDBUtil instance;

    public static synchronized RoleDataDayDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RoleDataDayDBUtil(context.getApplicationContext());
        }
        return instance;
    }

    private RoleDataDayDBUtil(Context context) {
        super(context, DBUtil.ROLE_DATA_DAY);
    }

    public void removeRoleDataDay(int roleId) {
        // Removes every day row of the role.
        delete("role_id=?", DBUtil.args(roleId));
    }

    /** Day rows from begin to end, both included, oldest first. */
    public ArrayList<WeightEntity> findRoleDataDayBetweenTime(int roleId, String begin, String end) {
        // The bounds compare as text. This matches date order because yyyy-MM-dd puts year, month
        // and day in fixed-width fields, from largest to smallest.
        return list("role_id=? AND weight_time>=? AND weight_time<=?", DBUtil.args(roleId, begin, end));
    }

    public WeightEntity findRoleDataDay(String day, int roleId) {
        return first("weight_time", "role_id=? AND weight_time=?", DBUtil.args(roleId, day));
    }

    public void createRoleDataDay(WeightEntity entity) {
        insert(entity);
    }

    public void modifyRoleDataDay(WeightEntity entity) {
        // updateByTime matches role_id and weight_time, which here is the day, and overwrites
        // every column.
        updateByTime(entity);
    }

    public void removeRoleDataDayByTimeAndRoleId(String day, int roleId) {
        delete("role_id=? AND weight_time=?", DBUtil.args(roleId, day));
    }
}
