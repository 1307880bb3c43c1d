/*
 * Holds the SQL for the three WeightEntity tables, so each subclass only passes its table name to
 * the constructor and writes its own where clauses. list and first run query, which maps each row
 * with read. insert and updateByTime build their columns with values, and delete passes a clause
 * straight through. values, read and COLUMNS name the same columns, so a new column needs a change
 * in all three.
 */
package com.solbevio.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solbevio.mode.WeightEntity;

import java.util.ArrayList;

/**
 * Row access shared by the three tables of WeightEntity rows: raw weighings, day and week averages.
 */
class WeightTable {
    /**
     * Column definitions in SQL form, listing the same names that values writes and read reads.
     */
    static final String COLUMNS = "id INTEGER, account_id INTEGER, role_id INTEGER, weight REAL, bmi REAL,"
            + " axunge REAL, bone REAL, muscle REAL, water REAL, metabolism REAL, body_age REAL, viscera REAL,"
            + " weight_time TEXT, sync_time TEXT, scale_weight TEXT, scale_property INTEGER, productid INTEGER,"
            + " r1 REAL, rn8 TEXT, age INTEGER, is_okokv15 INTEGER, db_muscle REAL";

    /**
     * Package-visible so subclasses can run queries of their own, as RoleDataDBUtil does for
     * deleted ids.
     */
    final DBUtil db;
    /**
     * Set once per subclass; every method below acts on this table only.
     */
    private final String table;

    WeightTable(Context context, String table) {
        db = DBUtil.getInstance(context);
        this.table = table;
    }

    private ArrayList<WeightEntity> query(String where, String[] args, String order, String limit) {
        // A null order leaves the row order to SQLite, and a null limit returns every match.
        Cursor c = db.getReadableDatabase().query(table, null, where, args, null, null, order, limit);
        ArrayList<WeightEntity> list = new ArrayList<>();
        while (c.moveToNext()) {
            list.add(read(c));
        }
        c.close();
        return list;
    }

    /** Matching rows, oldest weight_time first, never null. */
    ArrayList<WeightEntity> list(String where, String... args) {
        // weight_time is sorted as text, which gives date order only while every stored time has
        // the same format.
        return query(where, args, "weight_time", null);
    }

    /** The first row in this order, or null. */
    WeightEntity first(String order, String where, String... args) {
        // The limit applies after sorting, so an order of "weight_time DESC" returns the newest
        // row and "weight_time" returns the oldest.
        ArrayList<WeightEntity> list = query(where, args, order, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    void insert(WeightEntity e) {
        // On a constraint clash, insert returns -1 and stores nothing, without throwing.
        db.getWritableDatabase().insert(table, null, values(e));
    }

    /** Overwrites the row of e's role and weight_time. */
    void updateByTime(WeightEntity e) {
        // Every column, id and sync_time included, is rewritten; when no row has e's role and
        // time, nothing changes.
        db.getWritableDatabase().update(table, values(e), "role_id=? AND weight_time=?",
                DBUtil.args(e.getRole_id(), e.getWeight_time()));
    }

    void delete(String where, String... args) {
        // A null where clause deletes every row of the table.
        db.getWritableDatabase().delete(table, where, args);
    }

    private static ContentValues values(WeightEntity e) {
        ContentValues v = new ContentValues();
        v.put("id", e.getId());
        v.put("account_id", e.getAccount_id());
        v.put("role_id", e.getRole_id());
        v.put("weight", e.getWeight());
        v.put("bmi", e.getBmi());
        v.put("axunge", e.getAxunge());
        v.put("bone", e.getBone());
        v.put("muscle", e.getMuscle());
        v.put("water", e.getWater());
        v.put("metabolism", e.getMetabolism());
        v.put("body_age", e.getBody_age());
        v.put("viscera", e.getViscera());
        v.put("weight_time", e.getWeight_time());
        v.put("sync_time", e.getSync_time());
        v.put("scale_weight", e.getScaleWeight());
        v.put("scale_property", e.getScaleProperty());
        v.put("productid", e.getProductid());
        v.put("r1", e.getR1());
        v.put("rn8", e.getRn8());
        v.put("age", e.getAge());
        v.put("is_okokv15", e.getIsOKOKV15());
        v.put("db_muscle", e.getDbMuscle());
        return v;
    }

    /**
     * Every column is read by name, so a missing one throws IllegalArgumentException.
     */
    private static WeightEntity read(Cursor c) {
        WeightEntity e = new WeightEntity();
        e.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        e.setAccount_id(c.getInt(c.getColumnIndexOrThrow("account_id")));
        e.setRole_id(c.getInt(c.getColumnIndexOrThrow("role_id")));
        e.setWeight(c.getFloat(c.getColumnIndexOrThrow("weight")));
        e.setBmi(c.getFloat(c.getColumnIndexOrThrow("bmi")));
        e.setAxunge(c.getFloat(c.getColumnIndexOrThrow("axunge")));
        e.setBone(c.getFloat(c.getColumnIndexOrThrow("bone")));
        e.setMuscle(c.getFloat(c.getColumnIndexOrThrow("muscle")));
        e.setWater(c.getFloat(c.getColumnIndexOrThrow("water")));
        e.setMetabolism(c.getFloat(c.getColumnIndexOrThrow("metabolism")));
        e.setBody_age(c.getFloat(c.getColumnIndexOrThrow("body_age")));
        e.setViscera(c.getFloat(c.getColumnIndexOrThrow("viscera")));
        e.setWeight_time(c.getString(c.getColumnIndexOrThrow("weight_time")));
        e.setSync_time(c.getString(c.getColumnIndexOrThrow("sync_time")));
        e.setScaleWeight(c.getString(c.getColumnIndexOrThrow("scale_weight")));
        // scale_property is stored as an int and narrowed to a byte, so values above 127 wrap: 200
        // comes back as -56.
        e.setScaleProperty((byte) c.getInt(c.getColumnIndexOrThrow("scale_property")));
        e.setProductid(c.getLong(c.getColumnIndexOrThrow("productid")));
        e.setR1(c.getFloat(c.getColumnIndexOrThrow("r1")));
        e.setRn8(c.getString(c.getColumnIndexOrThrow("rn8")));
        e.setAge(c.getInt(c.getColumnIndexOrThrow("age")));
        e.setIsOKOKV15(c.getInt(c.getColumnIndexOrThrow("is_okokv15")));
        e.setDbMuscle(c.getFloat(c.getColumnIndexOrThrow("db_muscle")));
        return e;
    }
}
