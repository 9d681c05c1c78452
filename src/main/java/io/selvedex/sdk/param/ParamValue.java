/*
 * Immutable holder for one parameter value: its key, the type taken from that key, the value as
 * text, a priority, a provider name and a persistence flag. toJson turns the holder into a flat
 * JSON object.
 */
package io.selvedex.sdk.param;

import io.selvedex.sdk.domain.c.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParamValue implements JsonSerializable {
    public final ParamKey key;
    public final DataType type;
    public final String value;
    public final int priority;
    public final String provider;
    public final boolean persistent;

    public ParamValue(final ParamKey key, final Object value, int priority, final String provider,
                      final boolean persistent) {
        this.key = key;
        this.type = key.valueType;
        // Every value is kept as its toString form, so Boolean true becomes "true" and Integer 42
        // becomes "42". A null value stays null.
        this.value = value == null ? null : value.toString();
        this.priority = priority;
        this.provider = provider;
        this.persistent = persistent;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The numeric code is written, not the constant name. For example, STRING_UUID is written
        // as 11.
        jsonObject.put("key", key.code);
        jsonObject.put("src_value", value);
        jsonObject.put("priority", priority);
        jsonObject.put("provider",provider);
        jsonObject.put("is_persistence",persistent);

        return jsonObject;
    }

    public static final class ParamException extends Exception {

    }
}
