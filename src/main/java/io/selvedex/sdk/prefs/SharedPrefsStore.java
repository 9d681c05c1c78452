/*
 * Implements the string key-value store over Android SharedPreferences, using one private
 * preferences file.
 */
package io.selvedex.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefsStore implements KeyValueStore {

    private Context context;
    private SharedPreferences prefs;

    public SharedPrefsStore(Context ctx) {
        context = ctx;
        // Preferences file name is fixed per class, so every instance shares one file.
        prefs = ctx.getSharedPreferences("shared_prefs:" + SharedPrefsStore.class.getName(), Context.MODE_PRIVATE);
    }

    @Override
    public final void put(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a get right
        // after sees the value.
        prefs.edit().putString(key, value).apply();
    }

    @Override
    public final String get(String key) {
        // Missing keys yield null.
        return prefs.getString(key, null);
    }

}
