/*
 * Saves and lists bound scales in DBUtil.SCALE through the shared DBUtil helper. createScaleInfo
 * maps a ScaleInfo to columns and findALL maps every row back, so the two must name the same
 * columns. The class is a lazily built singleton holding the application context.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.mode.ScaleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound scales, one row per MAC; the row id is given by the database.
 */
public class ScaleInfoDB {
    /**
     * Built once by the synchronized getInstance.
     */
    private static ScaleInfoDB instance;
    private final DBUtil db;

    public static synchronized ScaleInfoDB getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleInfoDB(context.getApplicationContext());
        }
        return instance;
    }

    private ScaleInfoDB(Context context) {
        db = DBUtil.getInstance(context);
    }

    /** Stores the scale; a scale with the same MAC is replaced. */
    public void createScaleInfo(ScaleInfo info) {
        ContentValues v = new ContentValues();
        v.put("account_id", info.getAccount_id());
        v.put("name", info.getName());
        v.put("mac", info.getMac());
        v.put("type_id", info.getType_id());
        v.put("product_id", info.getProduct_id());
        v.put("last_time", info.getLast_time());
        v.put("version", info.getVersion());
        // The column is spelled procotal_type, and findALL reads the same name.
        v.put("procotal_type", info.getProcotalType());
        // With CONFLICT_REPLACE, the clashing row is deleted before this one is inserted, so none
        // of the old row's values survive.
        db.getWritableDatabase().insertWithOnConflict(DBUtil.SCALE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Every stored scale in the order bound, never null. */
    public List<ScaleInfo> findALL() {
        // There is no filter, so the scales of every account are listed.
        Cursor c = db.getReadableDatabase().query(DBUtil.SCALE, null, null, null, null, null, "id");
        ArrayList<ScaleInfo> list = new ArrayList<>();
        while (c.moveToNext()) {
            // Each row becomes a new ScaleInfo; an empty table yields an empty list.
            ScaleInfo s = new ScaleInfo();
            s.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            s.setAccount_id(c.getInt(c.getColumnIndexOrThrow("account_id")));
            s.setName(c.getString(c.getColumnIndexOrThrow("name")));
            s.setMac(c.getString(c.getColumnIndexOrThrow("mac")));
            s.setType_id(c.getInt(c.getColumnIndexOrThrow("type_id")));
            s.setProduct_id(c.getInt(c.getColumnIndexOrThrow("product_id")));
            s.setLast_time(c.getString(c.getColumnIndexOrThrow("last_time")));
            s.setVersion(c.getInt(c.getColumnIndexOrThrow("version")));
            s.setProcotalType(c.getString(c.getColumnIndexOrThrow("procotal_type")));
            list.add(s);
        }
        c.close();
        return list;
    }
}
