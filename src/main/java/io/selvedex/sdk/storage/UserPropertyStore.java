/*
 * Holds user properties in a map that RepositoryImpl.saveUserProperties edits directly, and
 * rebuilds that map at construction from the JSON stored under "LAST_USER_PROPERTY". toSnapshot
 * copies the map and tags the copy with the registry's current user-snapshot ID.
 */
package io.selvedex.sdk.storage;

import io.selvedex.sdk.component.SdkLogger;
import io.selvedex.sdk.param.ParamKey;
import io.selvedex.sdk.prefs.KeyValueStore;
import io.selvedex.sdk.domain.c.ParamsPayload;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class UserPropertyStore {
    HashMap<String, Object> properties = new HashMap<>();
    KeyValueStore storage;
    SdkLogger logger;
    DataRegistry dataRegistry;

    public UserPropertyStore(final KeyValueStore store, final SdkLogger logger, DataRegistry registry) {
        this.storage = store;
        this.logger = logger;
        this.dataRegistry = registry;

        String data = store.get("LAST_USER_PROPERTY");
        // With no stored JSON, the map starts empty.
        if (data == null) return;

        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next().toString();
                Object v = json.get(k);
                properties.put(k, v);
            }
        } catch (Exception e) {
            logger.error(e.toString());
        }
    }

    public final ParamsPayload toSnapshot() {
        // The map is copied so that later edits to properties do not change a snapshot that was
        // already built. The values themselves are not copied.
        HashMap<String, Object> copied = new HashMap<>();
        for (String key: properties.keySet()) {
            copied.put(key, properties.get(key));
        }
        // The tag is null until a snapshot ID has been put into the registry.
        return new ParamsPayload(
                dataRegistry.getString(ParamKey.STRING_USER_SNAPSHOT_ID, null),
                copied);
    }
}
