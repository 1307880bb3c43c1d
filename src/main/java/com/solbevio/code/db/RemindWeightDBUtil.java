/*
 * Stores weigh-in reminders as rows of DBUtil.REMIND through the shared DBUtil helper. values
 * turns a RemindeWeightTimeInfo into columns for create and modify, and query turns cursor rows
 * back into objects sorted by id. The instance is a lazily built singleton. findWeightRemindById
 * takes its account from PrefsUtil on every call, while the other methods are given the account
 * directly or read it from the info they write.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.RemindeWeightTimeInfo;

import java.util.ArrayList;

/**
 * Weigh-in reminders, keyed by (account_id, id); every account has ids 1 to 3.
 */
public class RemindWeightDBUtil {
    /**
     * Built once by getInstance, which is synchronized so two threads cannot build two copies.
     */
    private static RemindWeightDBUtil instance;
    private final Context context;
    private final DBUtil db;

    public static synchronized RemindWeightDBUtil getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to whichever
            // Activity asked first.
            instance = new RemindWeightDBUtil(context.getApplicationContext());
        }
        return instance;
    }

    private RemindWeightDBUtil(Context context) {
        this.context = context;
        db = DBUtil.getInstance(context);
    }

    /** Stores the reminder, replacing the account's reminder of the same id. */
    public void createWeightRemind(RemindeWeightTimeInfo info) {
        // With CONFLICT_REPLACE, a clash on the table's key deletes the old row and inserts this
        // one, so create also works when the reminder already exists.
        db.getWritableDatabase().insertWithOnConflict(DBUtil.REMIND, null, values(info),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The account's reminders by ascending id, never null. */
    public ArrayList<RemindeWeightTimeInfo> findWeightRemindAllByAccountId(int accountId) {
        return query("account_id=?", DBUtil.args(accountId));
    }

    /** Overwrites every column of the reminder with this account and id. */
    public void modifyWeightRemind(RemindeWeightTimeInfo info) {
        // Only an existing row is changed; when none matches the account and id, nothing is
        // written and no row is created.
        db.getWritableDatabase().update(DBUtil.REMIND, values(info), "account_id=? AND id=?",
                DBUtil.args(info.getAccount_id(), info.getId()));
    }

    /** The logged-in account's reminder with this id, or null. */
    public RemindeWeightTimeInfo findWeightRemindById(int id) {
        ArrayList<RemindeWeightTimeInfo> list = query("account_id=? AND id=?",
                DBUtil.args(PrefsUtil.getInstance(context).getAccountInfo().getId(), id));
        // query sorts by id, so the first match is the one returned.
        return list.isEmpty() ? null : list.get(0);
    }

    private ArrayList<RemindeWeightTimeInfo> query(String where, String[] args) {
        Cursor c = db.getReadableDatabase().query(DBUtil.REMIND, null, where, args, null, null, "id");
        ArrayList<RemindeWeightTimeInfo> list = new ArrayList<>();
        // moveToNext starts before the first row, so the loop visits each row once; an empty
        // result yields an empty list rather than null.
        while (c.moveToNext()) {
            RemindeWeightTimeInfo r = new RemindeWeightTimeInfo();
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so
            // the table must hold every column read here.
            r.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            r.setAccount_id(c.getInt(c.getColumnIndexOrThrow("account_id")));
            r.setRemind_time(c.getString(c.getColumnIndexOrThrow("remind_time")));
            r.setIs_open(c.getInt(c.getColumnIndexOrThrow("is_open")));
            r.setOnce_open(c.getInt(c.getColumnIndexOrThrow("once_open")));
            r.setMon_open(c.getInt(c.getColumnIndexOrThrow("mon_open")));
            r.setTue_open(c.getInt(c.getColumnIndexOrThrow("tue_open")));
            r.setWed_open(c.getInt(c.getColumnIndexOrThrow("wed_open")));
            r.setThu_open(c.getInt(c.getColumnIndexOrThrow("thu_open")));
            r.setFri_open(c.getInt(c.getColumnIndexOrThrow("fri_open")));
            r.setSat_open(c.getInt(c.getColumnIndexOrThrow("sat_open")));
            r.setSun_open(c.getInt(c.getColumnIndexOrThrow("sun_open")));
            list.add(r);
        }
        c.close();
        return list;
    }

    /**
     * The column names must match those query reads, so a new column needs a line in both.
     */
    private static ContentValues values(RemindeWeightTimeInfo r) {
        ContentValues v = new ContentValues();
        v.put("id", r.getId());
        v.put("account_id", r.getAccount_id());
        v.put("remind_time", r.getRemind_time());
        v.put("is_open", r.getIs_open());
        v.put("once_open", r.getOnce_open());
        v.put("mon_open", r.getMon_open());
        v.put("tue_open", r.getTue_open());
        v.put("wed_open", r.getWed_open());
        v.put("thu_open", r.getThu_open());
        v.put("fri_open", r.getFri_open());
        v.put("sat_open", r.getSat_open());
        v.put("sun_open", r.getSun_open());
        return v;
    }
}
