/*
 * Opens the local database that holds the home menu table used by AppDao. It creates the table on
 * first open. Schema version 1 defines four columns and no key.
 */
package com.rentezo.peakecloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库: holds the home menu table read and written by AppDao.
 */
public class SQLHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "peakecloud.db";
    public static final int VERSION = 1;
    public static final String TABLE_APP = "app_menu";
    public static final String ID = "id";
    public static final String ORDERID = "orderId";
    public static final String SELECTED = "selected";
    public static final String PERMISSIONCODE = "permissioncode";

    /**
     * Kept only so getContext can return it.
     */
    private Context context;

    public SQLHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or unique constraint, so inserting the same id twice stores two
        // rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APP + " (" + ID + " INTEGER, " + ORDERID + " INTEGER, "
                + SELECTED + " INTEGER, " + PERMISSIONCODE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
