/*
 * Combines a source object and a list of events into one EventBatchPayload. Each event is
 * serialised into a JSON array, the source becomes the batch's JSON object, and both are handed to
 * the payload constructor.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.domain.c.EventBatchPayload;
import io.selvedex.sdk.domain.c.EventModels;
import io.selvedex.sdk.domain.c.EventPayload;
import io.selvedex.sdk.domain.c.JsonSerializable;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayloadBuilder {
    private JsonSerializable source;
    private EventModels events;

    public PayloadBuilder(final JsonSerializable source, EventModels events) {
        this.source = source;
        this.events = events;
    }

    public final JsonSerializable build() {
        Iterator<EventPayload> payloads = events.events.iterator();
        JSONArray eventPayloads = new JSONArray();

        while (payloads.hasNext()) {
            EventPayload payload = payloads.next();

            try {
                // An event whose toJson throws is printed and skipped, so the array can hold fewer
                // entries than events.
                eventPayloads.put(payload.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject payload = null;

        try {
            // If the source fails to serialise, payload stays null and is passed to the batch as
            // null.
            payload = source.toJson();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new EventBatchPayload(payload, eventPayloads);
    }
}
