/*
 * Pairs a tag with a parameter map. toJson copies every map entry into a new JSONObject but leaves
 * the tag out.
 */
package io.selvedex.sdk.domain.c;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Params object
 */
public final class ParamsPayload implements JsonSerializable {

    public final String tag;
    public final Map<String, Object> payload;


    public ParamsPayload(final String tag, final Map<String, Object> payload) {
        this.tag = tag;
        this.payload = payload;
    }


    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject params = new JSONObject();
        // A null payload map makes this throw NullPointerException.
        for (String key: this.payload.keySet()) {
            params.put(key, this.payload.get(key));
        }
        return params;
    }
}
