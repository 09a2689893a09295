/*
 * Reads and writes string values in the "app_prefs" file. Each getInstance call makes a new
 * wrapper, but all of them use the same file, so a value written through one is read by the
 * others.
 */
package com.velravik.hdvideopalyer.gcm_notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences of the app, kept in one SharedPreferences file (the framework caches it).
 */
public class PreferencesUtils {

    private final SharedPreferences preferences;

    private PreferencesUtils(Context context) {
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context);
    }

    public String getPrefString(String key) {
        // A missing key reads as the empty string, never null, so callers test with isEmpty.
        return preferences.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }
}
