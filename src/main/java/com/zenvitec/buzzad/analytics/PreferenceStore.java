/*
 * A static wrapper over one SharedPreferences file. Reads made before init return the given
 * default. Writes made before init throw a NullPointerException because preferences is still null,
 * so init must come first.
 */
package com.zenvitec.buzzad.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The tracker's preferences file, opened once by BATracker.init and read statically after that;
 * before init, reads answer the defaults they are given.
 */
class PreferenceStore {
    private static SharedPreferences preferences;

    static void init(Context context, String name, boolean multiProcess) {
        // When multiProcess is true, the file is opened in MODE_MULTI_PROCESS so reads can pick up
        // writes made by the app's other processes.
        preferences = context.getSharedPreferences(name, multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }

    static String getString(String key, String defaultValue) {
        return preferences == null ? defaultValue : preferences.getString(key, defaultValue);
    }

    static void putString(String key, String value) {
        // apply writes to disk in the background; the new value is visible to reads in this
        // process at once.
        preferences.edit().putString(key, value).apply();
    }

    static int getInt(String key, int defaultValue) {
        return preferences == null ? defaultValue : preferences.getInt(key, defaultValue);
    }

    static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    static boolean getBoolean(String key, boolean defaultValue) {
        return preferences == null ? defaultValue : preferences.getBoolean(key, defaultValue);
    }

    static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
