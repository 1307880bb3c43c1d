/*
 * Records sync progress in DBUtil.SYNC through the shared DBUtil helper. createSyncDataInfo and
 * modifySyncDataInfoById write all four columns through values, and findSyncDataInfoById reads one
 * row back. The two find methods take the largest start_min or last_sync_min over all of an
 * account's rows through max.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.mode.SyncDataInfo;

/**
 * Sync bookkeeping, one row per (account_id, start_min): last sync time and sync count.
 */
public class SyncDataDBUtil {
    private static SyncDataDBUtil instance;
    private final DBUtil db;

    public static synchronized SyncDataDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SyncDataDBUtil(context.getApplicationContext());
        }
        return instance;
    }

    private SyncDataDBUtil(Context context) {
        db = DBUtil.getInstance(context);
    }

    /** The account's latest sync start time, 0 when none. */
    public long findSyncStartMinByAccountId(int accountId) {
        // This is the maximum across every start time of the account, not the start time of any
        // one chosen row.
        return max("start_min", accountId);
    }

    /** The account's last sync time, 0 when none. */
    public long findSyncLastSyncMinByAccountId(int accountId) {
        return max("last_sync_min", accountId);
    }

    /** Stores the info, replacing the row of the same account and start time. */
    public void createSyncDataInfo(SyncDataInfo info) {
        // On a clash with the table's key, the old row is deleted and this one is inserted.
        db.getWritableDatabase().insertWithOnConflict(DBUtil.SYNC, null, values(info), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The row of this account and start time, or null. */
    public SyncDataInfo findSyncDataInfoById(int accountId, long startMin) {
        Cursor c = db.getReadableDatabase().query(DBUtil.SYNC, null, "account_id=? AND start_min=?",
                DBUtil.args(accountId, startMin), null, null, null);
        SyncDataInfo info = null;
        // moveToFirst is false when nothing matches, which leaves info null; at most the first row
        // is read.
        if (c.moveToFirst()) {
            info = new SyncDataInfo();
            info.setAccount_id(c.getInt(c.getColumnIndexOrThrow("account_id")));
            info.setStartMin(c.getLong(c.getColumnIndexOrThrow("start_min")));
            info.setLastSyncMin(c.getLong(c.getColumnIndexOrThrow("last_sync_min")));
            info.setSyncCount(c.getInt(c.getColumnIndexOrThrow("sync_count")));
        }
        c.close();
        return info;
    }

    public void modifySyncDataInfoById(SyncDataInfo info) {
        // When no row has this account and start time, nothing changes and nothing is inserted.
        db.getWritableDatabase().update(DBUtil.SYNC, values(info), "account_id=? AND start_min=?",
                DBUtil.args(info.getAccount_id(), info.getStartMin()));
    }

    private long max(String column, int accountId) {
        // The column name is joined into the SQL, so only the fixed names passed by the two
        // callers belong here.
        Cursor c = db.getReadableDatabase().query(DBUtil.SYNC, new String[]{"MAX(" + column + ")"},
                "account_id=?", DBUtil.args(accountId), null, null, null);
        // An aggregate query always returns one row. With no rows for the account its value is
        // NULL, which SQLite's cursor reads as 0.
        long value = c.moveToFirst() ? c.getLong(0) : 0;
        c.close();
        return value;
    }

    /**
     * These are the same four columns that findSyncDataInfoById reads.
     */
    private static ContentValues values(SyncDataInfo info) {
        ContentValues v = new ContentValues();
        v.put("account_id", info.getAccount_id());
        v.put("start_min", info.getStartMin());
        v.put("last_sync_min", info.getLastSyncMin());
        v.put("sync_count", info.getSyncCount());
        return v;
    }
}
