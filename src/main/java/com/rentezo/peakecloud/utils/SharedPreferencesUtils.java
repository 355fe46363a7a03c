package com.rentezo.peakecloud.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reads and writes the same preferences file as SPUtils; lists are stored as Gson JSON text.
 */
public class SharedPreferencesUtils {

    public static String getString(Context context, String key) {
        return SPUtils.getStringValue(context, key);
    }

    public static String getString(Context context, String key, String defValue) {
        return SPUtils.getStringValueByDefault(context, key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return SPUtils.getLongValue(context, key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        SPUtils.putLongValue(context, key, value);
    }

    public static <T> void setList(Context context, String key, List<T> list) {
        SPUtils.putStringValue(context, key, new Gson().toJson(list));
    }

    /**
     * defValue when the key is unset or its text is not a list of T.
     */
    public static <T> List<T> getList(Context context, String key, List<T> defValue, TypeToken<List<T>> typeToken) {
        String json = SPUtils.getStringValue(context, key);
        if (json == null) return defValue;
        try {
            List<T> list = new Gson().fromJson(json, typeToken.getType());
            return list == null ? defValue : list;
        } catch (RuntimeException e) {
            return defValue;
        }
    }
}
