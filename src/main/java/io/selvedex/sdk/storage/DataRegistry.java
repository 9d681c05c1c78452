/*
 * Keeps typed parameter values keyed by ParamKey in one map guarded by a read-write lock, and
 * stores the whole map as one JSON document in a KeyValueStore. The constructor reads that
 * document once and rebuilds the map from it. put replaces an entry unless the new priority is
 * lower, and marks the map dirty when the value is persistent. flush writes the map back only
 * while it is dirty. The typed getters parse the stored string into the requested type, and fall
 * back to a default when the key is absent, the stored type differs or parsing fails.
 */
package io.selvedex.sdk.storage;

import io.selvedex.sdk.component.SdkLogger;
import io.selvedex.sdk.param.DataType;
import io.selvedex.sdk.param.ParamKey;
import io.selvedex.sdk.param.ParamValue;
import io.selvedex.sdk.prefs.KeyValueStore;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DataRegistry {

    private final KeyValueStore storage;
    private final SdkLogger logger;
    private final String registryKey = "abx_data_registry_v1";

    private boolean notifyEnabled = false;
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Set by put when a persistent value is stored, and cleared by flush. Non-persistent puts
     * leave it unchanged.
     */
    private boolean dirty = false;

    private HashMap<ParamKey, ParamValue> units = new HashMap<>();
    private HashMap<ParamKey, List<Object>> listeners;

    public DataRegistry(final KeyValueStore store, final SdkLogger logger) {
        this.storage = store;
        this.logger = logger;
        this.listeners = new HashMap<>();

        // When no document is stored under registryKey, the map simply starts empty.
        String forgetMe = store.get(registryKey);
        if (forgetMe == null) {
            logger.log("DataRegistry 데이터가 없습니다. 앱을 최초 실행했거나, 사용자가 데이터를 삭제할경우 발생합니다.");
            return;
        }

        loadUnits(forgetMe);
    }


    /**
     * Each element of the "dataUnits" array becomes one ParamValue, keyed by the code in its "key"
     * field. If reading "key", "priority" or "is_persistence" fails, or the JSON is malformed, the
     * whole loop stops. The error is logged and the entries already loaded are kept.
     */
    private void loadUnits(String json) {
        try {
            JSONObject root = new JSONObject(json);
            final JSONArray units = root.getJSONArray("dataUnits");
            for (int i = 0; i < units.length(); i++) {
                final JSONObject unit = units.getJSONObject(i);

                String srcKey = null, provider = null;
                try {
                    srcKey = unit.getString("src_value");
                    provider = unit.getString("provider");
                } catch (JSONException ignored) {
                    // If "src_value" is missing, provider is never read and stays null. If only
                    // "provider" is missing, srcKey is reset here, so both end up null.
                    srcKey = null;
                }

                // This writes to the map directly rather than through put, so priority is not
                // compared and dirty is not set. A later array element with the same key replaces
                // an earlier one.
                this.units.put(
                        ParamKey.fromCode(unit.getInt("key")),
                        new ParamValue(
                                ParamKey.fromCode(unit.getInt("key")),
                                srcKey,
                                unit.getInt("priority"),
                                provider,
                                unit.getBoolean("is_persistence")));
            }
        } catch (Exception e) {
            logger.error("DataRegistry에서 전체 항목을 가져오는데 실패했습니다. 원본 JSON : " + json);
        }
    }

    /**
     * Serializes every stored value, persistent or not. flush relies on this to rewrite the full
     * document each time.
     */
    private String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray keys = new JSONArray();

        for (ParamValue p: units.values()) {
            keys.put(p.toJson());
        }

        json.put("dataUnits", keys);
        return json.toString();
    }


    private void notifyListeners(ParamValue value) {
        if (!notifyEnabled) return;

        List<Object> list = listeners.get(value.key);
        if (list == null) return;

        for (Object l: list) {
        }
    }

    /**
     * 변경된 값이 있으면 즉시 저장소에 반영합니다.
     */
    public final void flush() {
        // Writes only when a persistent value changed since the last flush. It holds the write
        // lock, so no put lands between the snapshot and clearing the flag.
        lock.writeLock().lock();
        try {
            if (dirty) {
                try {
                    storage.put(registryKey, toJson());
                } catch (JSONException e) {
                    logger.log("DataRegistry 데이터를 저장하지 못했습니다. 이런 경우는 발생해서는 안됩니다.");
                }
                // The flag is cleared even when serialization failed. Nothing is written again
                // until another persistent value is put.
                dirty = false;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }


    /**
     * Key-Value 를 담습니다. 기존 값보다 우선순위가 낮으면 무시합니다.
     */
    public final void put(ParamValue value) {
        lock.writeLock().lock();
        try {
            ParamValue cur = units.get(value.key);
            // An equal priority replaces the stored value; only a strictly lower one is dropped.
            // For example, with stored priority 5, a put with priority 3 is ignored and a put with
            // priority 5 overwrites.
            if (cur != null && value.priority < cur.priority) {
                return;
            }

            units.put(value.key, value);
            // The OR keeps a pending write. A non-persistent put after a persistent one does not
            // clear dirty.
            dirty |= value.persistent;
            notifyListeners(value);
        } finally {
            lock.writeLock().unlock();
        }
    }


    /**
     * Returns def when the key is absent. A non-INT stored type throws ParamException, and a bad
     * number throws NumberFormatException; both are caught, printed and end at the return of def
     * below. The finally releases the read lock on every path, including the early returns.
     */
    public final int getInt(ParamKey key, int def) {
        lock.readLock().lock();
        try {
            ParamValue v = units.get(key);
            if (v == null) return def;
            if (v.type == DataType.INT) return Integer.parseInt(v.value);
            throw new ParamValue.ParamException();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.readLock().unlock();
        }
        return def;
    }

    /**
     * Unlike getInt, there is no caller default: 0 is returned when the key is absent, the type is
     * not DOUBLE or parsing fails.
     */
    public final double getDouble(ParamKey key) {
        lock.readLock().lock();
        try {
            ParamValue v = units.get(key);
            if (v == null) return 0d;
            if (v.type == DataType.DOUBLE) return Double.parseDouble(v.value);
            throw new ParamValue.ParamException();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.readLock().unlock();
        }
        return 0d;
    }

    public final String getString(ParamKey key, String def) {
        lock.readLock().lock();
        try {
            ParamValue v = units.get(key);
            if (v == null) return def;
            if (v.type == DataType.STRING) return v.value;
            throw new ParamValue.ParamException();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.readLock().unlock();
        }
        return def;
    }

    /**
     * Returns false when the key is absent or the type differs. Boolean.parseBoolean also yields
     * false for any text other than "true" in any letter case.
     */
    public final boolean getBoolean(ParamKey key) {
        lock.readLock().lock();
        try {
            ParamValue v = units.get(key);
            if (v == null) return false;
            if (v.type == DataType.BOOLEAN) return Boolean.parseBoolean(v.value);
            throw new ParamValue.ParamException();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.readLock().unlock();
        }
        return false;
    }

    /**
     * Same pattern as getInt: absent key, type mismatch or a parse failure all end in def.
     */
    public final long getLong(ParamKey key, long def) {
        lock.readLock().lock();
        try {
            ParamValue v = units.get(key);
            if (v == null) return def;
            if (v.type == DataType.LONG) return Long.parseLong(v.value);
            throw new ParamValue.ParamException();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.readLock().unlock();
        }

        return def;
    }
}
