package com.rentezo.peakecloud.dao;

import android.content.ContentValues;

import com.rentezo.peakecloud.bean.App;

import java.util.List;
import java.util.Map;

/**
 * viewCache returns one string map and listCache returns a list of such maps, each built from a selection
 * and its arguments.
 */
public interface AppDaoInface {
    public boolean addCache(App bean);

    public boolean deleteCache(String where, String[] whereArgs);

    public boolean updateCache(ContentValues values, String where, String[] whereArgs);

    public Map<String, String> viewCache(String selection, String[] selectionArgs);

    public List<Map<String, String>> listCache(String selection, String[] selectionArgs);

    void clearFeedTable();
}
