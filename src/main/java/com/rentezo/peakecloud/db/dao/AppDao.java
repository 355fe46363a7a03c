/*
 * Reads and writes home menu entries in the app_menu table through SQLHelper. Each App becomes one
 * inserted row. Reads return every column as a string map, ordered by orderId. Update and delete
 * take raw where clauses from the caller and report whether any row changed.
 */
package com.rentezo.peakecloud.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentezo.peakecloud.bean.App;
import com.rentezo.peakecloud.db.SQLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页菜单的数据库操作: one row per menu item, rows read back in orderId order, every column as text.
 */
public class AppDao implements AppDaoInface {
    /**
     * The same helper serves every call; each call opens the database through it.
     */
    private SQLHelper helper;

    public AppDao(Context context) {
        helper = new SQLHelper(context);
    }

    @Override
    public boolean addCache(App data) {
        ContentValues values = new ContentValues();
        values.put(SQLHelper.ID, data.getId());
        // A null orderId or selected is stored as SQL NULL.
        values.put(SQLHelper.ORDERID, data.getOrderId());
        values.put(SQLHelper.SELECTED, data.getSelected());
        values.put(SQLHelper.PERMISSIONCODE, data.getPermissionCode());
        // insert returns -1 on failure, so false means no row was added.
        return helper.getWritableDatabase().insert(SQLHelper.TABLE_APP, null, values) != -1;
    }

    @Override
    public Map<String, String> viewCache(String selection, String[] selectionArgs) {
        List<Map<String, String>> list = listCache(selection, selectionArgs);
        // Gives the first row by orderId, or an empty map when nothing matches, so callers never
        // get null.
        return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
    }

    @Override
    public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
        List<Map<String, String>> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Passing null columns selects every column; a null selection returns every row, sorted by
        // orderId.
        Cursor cursor = db.query(SQLHelper.TABLE_APP, null, selection, selectionArgs, null, null, SQLHelper.ORDERID);
        try {
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // getString turns the integer columns into text, e.g. id 3 becomes "3"; a NULL
                    // column gives a null value.
                    map.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(map);
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return list;
    }

    @Override
    public boolean deleteCache(String where, String[] whereArgs) {
        // A null where deletes every row; true only when at least one row was removed.
        return helper.getWritableDatabase().delete(SQLHelper.TABLE_APP, where, whereArgs) > 0;
    }

    @Override
    public boolean updateCache(ContentValues values, String whereClause, String[] whereArgs) {
        // False when no row matched, even if nothing went wrong.
        return helper.getWritableDatabase().update(SQLHelper.TABLE_APP, values, whereClause, whereArgs) > 0;
    }

    @Override
    public void clearFeedTable() {
        // Deletes every row without reporting a count.
        helper.getWritableDatabase().delete(SQLHelper.TABLE_APP, null, null);
    }
}
