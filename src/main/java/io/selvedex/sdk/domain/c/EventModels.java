/*
 * Groups event payloads into a batch with a random UUID, and converts it to and from a JSON object
 * that holds them in an eventModels array. toJson does not write the uuid, so each instance that
 * fromJson builds gets a fresh one.
 */
package io.selvedex.sdk.domain.c;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventModels {
    public final List<EventPayload> events;
    public final String uuid;

    public EventModels(List<EventPayload> events) {
        this.events = events;
        this.uuid = UUID.randomUUID().toString();
    }


    public final JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        final JSONArray evts = new JSONArray();

        for (EventPayload event : this.events) {
            evts.put(event.toJson());
        }

        jsonObject.put("eventModels", evts);

        return jsonObject;
    }

    /**
     * A missing eventModels array is treated as empty, but any entry that EventPayload.fromJson
     * rejects makes the whole result null. For example, three entries where the second lacks group
     * return null.
     */
    public static EventModels fromJson(JSONObject jsonObject) {
        final List<EventPayload> events = new ArrayList<>();
        JSONArray evts;
        try {
            evts = jsonObject.getJSONArray("eventModels");
        } catch (JSONException e) {
            e.printStackTrace();
            evts = new JSONArray();
        }
        try {
            for (int i = 0; i < evts.length(); ++i) {
                events.add(EventPayload.fromJson(evts.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return new EventModels(events);
    }
}
