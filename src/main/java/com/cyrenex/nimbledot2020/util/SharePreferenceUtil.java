/*
 * Static put and get on one private preferences file. The Java type of the value, or of the
 * default, picks the typed SharedPreferences method. Writes are applied in the background, while
 * reads see them at once through the shared preferences object.
 */
package com.cyrenex.nimbledot2020.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings in one preferences file. A value is read with the type of its default value, and
 * written with the type of the value.
 */
public class SharePreferenceUtil {

    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Types are tested in order, and anything else is stored as its toString. A Double 1.5 is
        // stored as the String "1.5", so it can only be read back with a String default.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply returns at once and writes to disk later.
        editor.apply();
    }

    /**
     * The default's type must match the stored type. After put(ctx, "n", 5), get(ctx, "n", 0)
     * returns 5, but get(ctx, "n", "0") throws ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default, or a default of any other type, reads the key as a String.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
