/*
 * Stores and pages push messages through the shared DBUtil helper, as a process-wide singleton.
 * createPushInfo lets the database assign the autoincrement id, and findPushInfoWithCount orders
 * by that id, so "newest" means most recently inserted, not latest create_time.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solbevio.mode.PushInfo;

import java.util.ArrayList;

/**
 * Stored push messages, one row each; the row id is given by the database.
 */
public class PushDataDBUtil {
    private static PushDataDBUtil instance;
    private final DBUtil db;

    public static synchronized PushDataDBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PushDataDBUtil(context.getApplicationContext());
        }
        return instance;
    }

    private PushDataDBUtil(Context context) {
        db = DBUtil.getInstance(context);
    }

    public void createPushInfo(PushInfo info) {
        ContentValues v = new ContentValues();
        v.put("content", info.getContent());
        v.put("create_time", info.getCreate_time());
        db.getWritableDatabase().insert(DBUtil.PUSH, null, v);
    }

    /** Newest first: skips backOffset messages and returns at most backMaxCount, never null. */
    public ArrayList<PushInfo> findPushInfoWithCount(int backOffset, int backMaxCount) {
        // LIMIT comes before OFFSET, so the arguments go count first. With backOffset 20 and
        // backMaxCount 10, it returns the 21st to 30th newest rows. In SQLite a negative LIMIT
        // means no limit.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT id, content, create_time FROM " + DBUtil.PUSH
                + " ORDER BY id DESC LIMIT ? OFFSET ?", DBUtil.args(backMaxCount, backOffset));
        ArrayList<PushInfo> list = new ArrayList<>();
        while (c.moveToNext()) {
            PushInfo info = new PushInfo();
            info.setId(c.getInt(0));
            info.setContent(c.getString(1));
            info.setCreate_time(c.getString(2));
            list.add(info);
        }
        c.close();
        return list;
    }
}
