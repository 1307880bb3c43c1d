/*
 * Keeps RoleInfo rows in DBUtil.ROLE through the shared DBUtil helper. Writes go through values
 * and reads through query, which mirror each other column by column. Lookups by id, by account or
 * by a list of ids all end in query, ordered by id. createRole inserts without replacing, while
 * modifyRole, removeRole and findRoleById match on id alone, and clearRole empties the table for
 * every account.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solbevio.mode.RoleInfo;

import java.util.ArrayList;

/**
 * Roles (family members) keyed by their server id; -1 is the visitor.
 */
public class RoleDBUtil {
    /**
     * Lazily built by the synchronized getInstance, then shared.
     */
    private static RoleDBUtil instance;
    private final DBUtil db;

    public static synchronized RoleDBUtil getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context so no Activity is held.
            instance = new RoleDBUtil(context.getApplicationContext());
        }
        return instance;
    }

    private RoleDBUtil(Context context) {
        db = DBUtil.getInstance(context);
    }

    /** The role with this id, or null. */
    public RoleInfo findRoleById(int id) {
        // query sorts by id, and the first match is returned.
        ArrayList<RoleInfo> list = query("id=?", DBUtil.args(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public void createRole(RoleInfo role) {
        // This is a plain insert: if the row clashes with a table constraint,
        // SQLiteDatabase.insert logs the error and returns -1 instead of throwing, and nothing is
        // stored.
        db.getWritableDatabase().insert(DBUtil.ROLE, null, values(role));
    }

    public void modifyRole(RoleInfo role) {
        // Only the id selects the row; account_id and every other column are overwritten from
        // role.
        db.getWritableDatabase().update(DBUtil.ROLE, values(role), "id=?", DBUtil.args(role.getId()));
    }

    /** The account's roles by ascending id, so the main (first) role comes first. */
    public ArrayList<RoleInfo> findRoleAllByAccountId(int accountId) {
        return query("account_id=?", DBUtil.args(accountId));
    }

    /** The roles of these ids that exist, in the given order. */
    public ArrayList<RoleInfo> findRoleByIdList(ArrayList<Integer> roleIds) {
        ArrayList<RoleInfo> list = new ArrayList<>();
        // One query runs per id. Ids with no row are skipped, and a repeated id yields its role
        // twice. The list must hold no null, since each Integer is unboxed.
        for (int id : roleIds) {
            RoleInfo role = findRoleById(id);
            if (role != null) {
                list.add(role);
            }
        }
        return list;
    }

    public void clearRole() {
        // A null where clause deletes every row, whatever its account.
        db.getWritableDatabase().delete(DBUtil.ROLE, null, null);
    }

    public void removeRole(RoleInfo role) {
        // Only the role's id matters for the match.
        db.getWritableDatabase().delete(DBUtil.ROLE, "id=?", DBUtil.args(role.getId()));
    }

    private ArrayList<RoleInfo> query(String where, String[] args) {
        // Null columns fetch all of them; rows come back ordered by id, and an empty result comes
        // back as an empty list.
        Cursor c = db.getReadableDatabase().query(DBUtil.ROLE, null, where, args, null, null, "id");
        ArrayList<RoleInfo> list = new ArrayList<>();
        while (c.moveToNext()) {
            RoleInfo r = new RoleInfo();
            r.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            r.setAccount_id(c.getInt(c.getColumnIndexOrThrow("account_id")));
            r.setNickname(c.getString(c.getColumnIndexOrThrow("nickname")));
            r.setHeight(c.getInt(c.getColumnIndexOrThrow("height")));
            r.setSex(c.getString(c.getColumnIndexOrThrow("sex")));
            r.setBirthday(c.getString(c.getColumnIndexOrThrow("birthday")));
            r.setCreate_time(c.getString(c.getColumnIndexOrThrow("create_time")));
            r.setModify_time(c.getString(c.getColumnIndexOrThrow("modify_time")));
            r.setCurrent_state(c.getInt(c.getColumnIndexOrThrow("current_state")));
            r.setPeriod_time(c.getString(c.getColumnIndexOrThrow("period_time")));
            r.setIcon_image_path(c.getString(c.getColumnIndexOrThrow("icon_image_path")));
            r.setIcon_image_create_time(c.getString(c.getColumnIndexOrThrow("icon_image_create_time")));
            r.setSync_time(c.getString(c.getColumnIndexOrThrow("sync_time")));
            r.setWeight_goal(c.getFloat(c.getColumnIndexOrThrow("weight_goal")));
            list.add(r);
        }
        c.close();
        return list;
    }

    /**
     * Column names must match those query reads.
     */
    private static ContentValues values(RoleInfo r) {
        ContentValues v = new ContentValues();
        v.put("id", r.getId());
        v.put("account_id", r.getAccount_id());
        v.put("nickname", r.getNickname());
        v.put("height", r.getHeight());
        v.put("sex", r.getSex());
        v.put("birthday", r.getBirthday());
        v.put("create_time", r.getCreate_time());
        v.put("modify_time", r.getModify_time());
        v.put("current_state", r.getCurrent_state());
        v.put("period_time", r.getPeriod_time());
        v.put("icon_image_path", r.getIcon_image_path());
        v.put("icon_image_create_time", r.getIcon_image_create_time());
        v.put("sync_time", r.getSync_time());
        v.put("weight_goal", r.getWeight_goal());
        return v;
    }
}
