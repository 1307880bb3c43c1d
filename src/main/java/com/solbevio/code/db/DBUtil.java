/*
 * Opens one shared helper for the file solbevio.db at schema version 1 and creates its eight
 * tables the first time the database is opened. The table names are package-private, so only the
 * other DB classes use them, and they pass their query values through args. onUpgrade does
 * nothing, so tables stay as onCreate built them. clearTables removes one account's rows from
 * every table keyed by account.
 */
package com.solbevio.code.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database and its tables. The other DB classes work on these tables.
 */
public class DBUtil extends SQLiteOpenHelper {
    static final String ROLE = "role";
    static final String ROLE_DATA = "role_data";
    static final String ROLE_DATA_DAY = "role_data_day";
    static final String ROLE_DATA_WEEK = "role_data_week";
    static final String REMIND = "remind_weight";
    static final String PUSH = "push_data";
    static final String SYNC = "sync_data";
    static final String SCALE = "scale_info";
    /** A weighing whose sync_time is this has never been synced. */
    static final String UNSYNCED = "0000-00-00 00:00:00";

    private static DBUtil instance;

    /**
     * Synchronized so that two threads cannot each build a helper. It keeps the application
     * context, so the helper does not hold on to an Activity passed in.
     */
    public static synchronized DBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DBUtil(context.getApplicationContext());
        }
        return instance;
    }

    private DBUtil(Context context) {
        super(context, "solbevio.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + ROLE + " (id INTEGER, account_id INTEGER, nickname TEXT, height INTEGER,"
                + " sex TEXT, birthday TEXT, create_time TEXT, modify_time TEXT, current_state INTEGER,"
                + " period_time TEXT, icon_image_path TEXT, icon_image_create_time TEXT, sync_time TEXT,"
                + " weight_goal REAL)");
        // is_delete 1: deleted here, still to be deleted on the server.
        db.execSQL("CREATE TABLE " + ROLE_DATA + " (" + WeightTable.COLUMNS + ", is_delete INTEGER DEFAULT 0)");
        // The day and week tables share the weighing columns but have no is_delete flag.
        db.execSQL("CREATE TABLE " + ROLE_DATA_DAY + " (" + WeightTable.COLUMNS + ")");
        db.execSQL("CREATE TABLE " + ROLE_DATA_WEEK + " (" + WeightTable.COLUMNS + ")");
        // Remind ids are unique only within one account, and inserting the same (account_id, id)
        // pair again breaks the key.
        db.execSQL("CREATE TABLE " + REMIND + " (id INTEGER, account_id INTEGER, remind_time TEXT, is_open INTEGER,"
                + " once_open INTEGER, mon_open INTEGER, tue_open INTEGER, wed_open INTEGER, thu_open INTEGER,"
                + " fri_open INTEGER, sat_open INTEGER, sun_open INTEGER, PRIMARY KEY (account_id, id))");
        db.execSQL("CREATE TABLE " + PUSH + " (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, create_time TEXT)");
        // Holds one row per account and start minute.
        db.execSQL("CREATE TABLE " + SYNC + " (account_id INTEGER, start_min INTEGER, last_sync_min INTEGER,"
                + " sync_count INTEGER, PRIMARY KEY (account_id, start_min))");
        // mac is unique across all accounts, so a scale can be stored only once, whichever account
        // saved it.
        db.execSQL("CREATE TABLE " + SCALE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER, name TEXT,"
                + " mac TEXT UNIQUE, type_id INTEGER, product_id INTEGER, last_time TEXT, version INTEGER,"
                + " procotal_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Deletes every row of this account in every table (push messages belong to no account). */
    public void clearTables(int accountId) {
        SQLiteDatabase db = getWritableDatabase();
        // Each listed table has an account_id column. The deletes run without a transaction, so a
        // failure part-way leaves the earlier tables already cleared.
        for (String table : new String[]{ROLE, ROLE_DATA, ROLE_DATA_DAY, ROLE_DATA_WEEK, REMIND, SYNC, SCALE}) {
            db.delete(table, "account_id=?", args(accountId));
        }
    }

    /**
     * Turns each value into a query argument with String.valueOf: args(5, 10) gives {"5", "10"},
     * and a null becomes the text "null".
     */
    static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }
}
