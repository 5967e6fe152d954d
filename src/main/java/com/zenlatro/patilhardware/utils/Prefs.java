package com.zenlatro.patilhardware.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept between visits: the contact fields of the last submit and the ids the server gave.
 */
public class Prefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Gives "" for a key never saved.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
