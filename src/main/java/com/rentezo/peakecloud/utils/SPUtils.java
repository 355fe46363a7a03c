package com.rentezo.peakecloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. SharedPreferencesUtils and org.utils.SPUtils read and write the
 * same file through this class, so a key written by one is read by the others: booleans are stored
 * as boolean, whole numbers as long, text as string.
 */
public class SPUtils {

    public static final String FILE_NAME = "peakecloud_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer || value instanceof Long) {
            editor.putLong(key, ((Number) value).longValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static long getLongValue(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putLongValue(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    /**
     * Null when the key was never written.
     */
    public static String getStringValue(Context context, String key) {
        return getStringValueByDefault(context, key, null);
    }

    public static String getStringValueByDefault(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putStringValue(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
