/*
 * Gives collectors a shared way to read and write ParamValues in one DataRegistry, with each write
 * tagged with the concrete subclass name. Subclasses implement both collect forms, and setCallback
 * simply reruns the callback form.
 */
package io.selvedex.sdk.device;

import io.selvedex.sdk.param.ParamKey;
import io.selvedex.sdk.param.ParamValue;
import io.selvedex.sdk.storage.DataRegistry;

public abstract class BaseCollector {

    private DataRegistry store;

    public BaseCollector(DataRegistry store) {
        this.store = store;
    }

    public abstract void collect();
    /**
     * Implementations are expected to run the callback after collecting, as DeviceInfoCollector
     * does.
     */
    public abstract void collect(CollectCallback task);

    /**
     * Collects again and runs the callback once that collection is done.
     */
    public final void setCallback(CollectCallback callback) {
        collect(callback);
    }

    protected final String getValue(ParamKey key) {
        // Returns null when the key has no stored value.
        return this.store.getString(key, null);
    }

    protected final void putInt(ParamKey key, Integer value, boolean persistent) {
        // Stores the integer as its string form; value must be non-null because toString is called
        // on it.
        this.store.put(new ParamValue(key, value.toString(), 5, this.getClass().getName(), persistent));
    }

    protected final void putString(ParamKey key, String value, boolean persistent) {
        this.store.put(new ParamValue(key, value, 5, this.getClass().getName(), persistent));
    }

    protected final void putBoolean(ParamKey key, Boolean value, boolean persistent) {
        this.store.put(new ParamValue(key, value.toString(), 5, this.getClass().getName(), persistent));
    }
}
