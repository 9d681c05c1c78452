/*
 * Keeps device settings in one private SharedPreferences store named "deviceInfo", reached through
 * a lazily created process-wide instance. Reads take defaults, and every write is committed with
 * apply(). Objects are stored as Gson JSON strings, and such a string can be read back as a map.
 */
package com.symevan.android.smapp.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 환경설정 데이터 관리
 */
public class PreferenceManager {

    // preference
    private SharedPreferences preferences;

    /**
     * The one shared instance. Only the context given on the first getInstance call opens the
     * store; contexts passed later are ignored.
     */
    private static PreferenceManager instance;

    public static PreferenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceManager(context);
        }
        return instance;
    }

    private PreferenceManager(Context context) {
        preferences = context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        // Each call returns a fresh editor, so every save method commits exactly one change.
        // apply() updates memory at once and writes to disk in the background.
        return preferences.edit();
    }

    public boolean getPreferencesBoolean(String key) {
        return getPreferencesBoolean(key, false);
    }

    public boolean getPreferencesBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public String getPreferencesString(String key) {
        // A missing key reads as the empty string, not null.
        return getPreferencesString(key, "");
    }

    public String getPreferencesString(String key, String def) {
        return preferences.getString(key, def);
    }

    public int getPreferenceInteger(String key) {
        // A missing key reads as 0.
        return preferences.getInt(key, 0);
    }

    public HashMap<String, String> getPreferencesAsMap(String key, String def) {
        HashMap<String, String> map = new HashMap<>();
        // When the key is missing, the fallback is the empty map's toString(), "{}", which Gson
        // parses as an empty map.
        String prefString = preferences.getString(key, map.toString());

        Gson gson = new Gson();
        // map.getClass() is the raw HashMap class, so the String-to-String element types are not
        // checked while parsing.
        return gson.fromJson(prefString, map.getClass());
    }

    public void savePreferencesBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public void savePreferencesInteger(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public void savePreferencesString(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public void savePreferencesObject(String key, Object obj) {
        Gson gson = new Gson();
        // The JSON written here is what getPreferencesAsMap parses when the object serializes to a
        // JSON object.
        String objStr = gson.toJson(obj);

        getEditor().putString(key, objStr).apply();
    }

    public void removePreferencesString(String key) {
        // Removes the key whatever type it was stored with, not only strings.
        getEditor().remove(key).apply();
    }

}
