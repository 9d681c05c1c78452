/*
 * Wraps an already built common object and events array into one body under the keys common and
 * evts, and reports Endpoints.EVENT_BATCH as its endpoint.
 */
package io.selvedex.sdk.domain.c;

import io.selvedex.sdk.domain.Endpoints;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventBatchPayload implements EndpointPayload {
    private JSONObject common;
    private JSONArray events;


    /**
     * Both references are kept as given, so later changes to the caller's objects show up in
     * toJson.
     */
    public EventBatchPayload(JSONObject common, JSONArray events) {
        this.common = common;
        this.events = events;
    }


    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("common", this.common);
        payload.put("evts", this.events);
        return payload;
    }


    @Override
    public final String endpoint() {
        return Endpoints.EVENT_BATCH;
    }
}
