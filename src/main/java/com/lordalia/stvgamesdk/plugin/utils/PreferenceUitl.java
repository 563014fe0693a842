/*
 * Wraps the private SharedPreferences file stv_game_sdk. Each getInstance builds a fresh wrapper
 * over the same file, so all wrappers see the same data.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences
 */
public class PreferenceUitl {
    private final SharedPreferences preferences;

    private PreferenceUitl(Context context) {
        preferences = context.getSharedPreferences("stv_game_sdk", Context.MODE_PRIVATE);
    }

    public static PreferenceUitl getInstance(Context context) {
        return new PreferenceUitl(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so an immediate
        // getString already sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
