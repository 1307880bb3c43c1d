package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solbevio.mode.WeightEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Raw weighings, one row each. Deleted rows that the server has (id != 0) stay as is_delete 1 for
 * findDeleteRoleDatasByRoleId; the other queries leave them out.
 */
public class RoleDataDBUtil extends WeightTable {
    private static RoleDataDBUtil instance;

    public static synchronized RoleDataDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RoleDataDBUtil(context.getApplicationContext());
        }
        return instance;
    }

    private RoleDataDBUtil(Context context) {
        super(context, DBUtil.ROLE_DATA);
    }

    public ArrayList<WeightEntity> findUnSyncRoleDatasByRoleId(int roleId) {
        return list("role_id=? AND sync_time=? AND is_delete=0", DBUtil.args(roleId, DBUtil.UNSYNCED));
    }

    /** Server ids of the role's weighings deleted here and not yet deleted on the server. */
    public ArrayList<Long> findDeleteRoleDatasByRoleId(int roleId) {
        Cursor c = db.getReadableDatabase().query(DBUtil.ROLE_DATA, new String[]{"id"},
                "role_id=? AND is_delete=1", DBUtil.args(roleId), null, null, "weight_time");
        ArrayList<Long> ids = new ArrayList<>();
        while (c.moveToNext()) {
            ids.add(c.getLong(0));
        }
        c.close();
        return ids;
    }

    /** cacheType 0, 1, 2: the last 7 days, month, year; any other value: all rows. */
    public List<WeightEntity> findRoleDataAllByAccountId(int accountId, int cacheType, int roleId) {
        Calendar since = Calendar.getInstance();
        String from = "";
        if (cacheType == 0) {
            since.add(Calendar.DAY_OF_YEAR, -7);
        } else if (cacheType == 1) {
            since.add(Calendar.MONTH, -1);
        } else if (cacheType == 2) {
            since.add(Calendar.YEAR, -1);
        }
        if (cacheType >= 0 && cacheType <= 2) {
            from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(since.getTime());
        }
        return list("account_id=? AND role_id=? AND weight_time>=? AND is_delete=0",
                DBUtil.args(accountId, roleId, from));
    }

    public void createRoleData(WeightEntity entity) {
        insert(entity);
    }

    /** Drops the role's weighings the server never had and marks the others deleted. */
    public void removeRoleDataByRoleId(int roleId) {
        delete("role_id=? AND id=0", DBUtil.args(roleId));
        ContentValues v = new ContentValues();
        v.put("is_delete", 1);
        db.getWritableDatabase().update(DBUtil.ROLE_DATA, v, "role_id=?", DBUtil.args(roleId));
    }

    public WeightEntity findLastRoleDataByRoleId(int roleId) {
        return first("weight_time DESC", "role_id=? AND is_delete=0", DBUtil.args(roleId));
    }

    public WeightEntity findRoleDataByRoleIdAndTime(int roleId, String weightTime) {
        return first("weight_time", "role_id=? AND weight_time=?", DBUtil.args(roleId, weightTime));
    }

    public void modifyRoleDataByTime(WeightEntity entity) {
        updateByTime(entity);
    }

    /** The role's weighings on day "yyyy-MM-dd". */
    public ArrayList<WeightEntity> findDayRoleDataAllByRoleIdAndTime(int roleId, String day) {
        return list("role_id=? AND substr(weight_time,1,10)=? AND is_delete=0", DBUtil.args(roleId, day));
    }
}
