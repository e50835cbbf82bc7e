/*
 * Every read and write goes through the private "config" file. put chooses the typed setter from
 * the value's runtime type, and each getter falls back to a default when the key is absent.
 */
package com.cymedex.smartaquariumpro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: one SharedPreferences file of strings, booleans and longs.
 */
public class ShareUtils {

    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Only Boolean and Long are stored as such. Any other value, an Integer included, is
        // stored as its String.valueOf text, so it must be read back with getString.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply() saves to disk in the background, but reads from the same preferences see the new
        // value at once.
        editor.apply();
    }

    public static String getString(Context context, String key) {
        // A missing string key gives "", never null.
        return sp(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }
}
