/*
 * Defines a minimal string key-value store: put a value, get it back by key.
 */
package io.selvedex.sdk.prefs;

public interface KeyValueStore {

    void put(String key, String value);

    String get(String key);

}
