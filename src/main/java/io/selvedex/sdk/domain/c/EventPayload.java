/*
 * Immutable record of one stored event, including its linked open, deeplink, first-open and
 * previous ids, its session values, an optional location, a user properties object and a ci
 * object, which converts to and from a snake-case JSON object. toJson uses JSONObject.NULL for
 * absent params and location and DateUtils.nullSafe for the optional id strings. fromJson reads
 * the same keys back: location and param fall back to null on any JSONException, while the other
 * keys are required and a missing one throws, which EventModels.fromJson turns into a null batch.
 */
package io.selvedex.sdk.domain.c;

import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.utils.DateUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payload object
 */
public final class EventPayload implements JsonSerializable {

    public final String lastFirstopenId;
    public final String lastDeeplinkId;
    public final String lastOpenId;
    public final String prevId;
    public final String eventDatetime;
    public final String group;
    public final String eventName;
    public final Map<String, Object> params;
    public final long sessionInterval;
    public final long sessionLength;
    public final String logId;
    public final String sessionId;
    public final EventLocation location;
    public final String userSnapshotId;
    public final JSONObject userProperties;
    private final JSONObject ci;


    /**
     * Location attached to an event. lat and lng are boxed Doubles and may be null.
     */
    public static final class EventLocation {
        public final String lwid;
        public final Double lat;
        public final Double lng;


        public EventLocation(final String lwid, final Double lat, final Double lng) {
            this.lwid = lwid;
            this.lat = lat;
            this.lng = lng;
        }
    }


    public EventPayload(final String lastFirstopenId, final String lastDeeplinkId, final String lastOpenId, final String prevId, final String eventDatetime,
                        final String group, final String eventName, final Map<String, Object> params, final long sessionInterval, final long sessionLength,
                        final String logId, final String sessionId, final EventLocation location, final String userSnapshotId, final JSONObject userProperties,
                        final JSONObject ci) {
        this.lastFirstopenId = lastFirstopenId;
        this.lastDeeplinkId = lastDeeplinkId;
        this.lastOpenId = lastOpenId;
        this.prevId = prevId;
        this.eventDatetime = eventDatetime;
        this.group = group;
        this.eventName = eventName;
        this.params = params;
        this.sessionInterval = sessionInterval;
        this.sessionLength = sessionLength;
        this.logId = logId;
        this.sessionId = sessionId;
        this.location = location;
        this.userSnapshotId = userSnapshotId;
        this.userProperties = userProperties;
        this.ci = ci;
    }

    public static EventPayload fromJson(final JSONObject payload) throws JSONException {
        EventLocation location = null;
        Map<String, Object> params = null;

        try {
            //noinspection ConstantConditions
            if (payload.getJSONObject("location") != JSONObject.NULL) {
                // lwid, lat and lng are all required inside location, so a missing lat or lng also
                // throws here and leaves location null.
                location = new EventLocation(CommonUtils.convertNullStringToNull(payload.getJSONObject("location").getString("lwid")),
                        payload.getJSONObject("location").getDouble("lat"),
                        payload.getJSONObject("location").getDouble("lng"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            //noinspection ConstantConditions
            if (payload.getJSONObject("param") != JSONObject.NULL) {
                // Any failure reading param leaves params null. This includes the JSON null that
                // toJson writes for absent params, so that case round-trips as null.
                params = CommonUtils.getMapFromJSONObject(payload.getJSONObject("param"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike location and param, these reads are not caught, so a missing key, or a
        // user_properties or ci that is not an object, makes fromJson throw to its caller.
        return new EventPayload(CommonUtils.convertNullStringToNull(payload.getString("last_firstopen_id")),
                CommonUtils.convertNullStringToNull(payload.getString("last_deeplink_id")),
                CommonUtils.convertNullStringToNull(payload.getString("last_open_id")),
                CommonUtils.convertNullStringToNull(payload.getString("prev_id")),
                CommonUtils.convertNullStringToNull(payload.getString("event_datetime")),
                CommonUtils.convertNullStringToNull(payload.getString("group")),
                CommonUtils.convertNullStringToNull(payload.getString("event_name")),
                params,
                payload.getLong("session_interval"),
                payload.getLong("session_length"),
                CommonUtils.convertNullStringToNull(payload.getString("log_id")),
                CommonUtils.convertNullStringToNull(payload.getString("session_id")),
                location,
                CommonUtils.convertNullStringToNull(payload.getString("user_snapshot_id")),
                payload.getJSONObject("user_properties"),
                payload.getJSONObject("ci"));
    }


    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("last_firstopen_id", DateUtils.nullSafe((Object) this.lastFirstopenId));
        payload.put("last_deeplink_id", DateUtils.nullSafe((Object) this.lastDeeplinkId));
        payload.put("last_open_id", DateUtils.nullSafe((Object) this.lastOpenId));
        payload.put("prev_id", DateUtils.nullSafe((Object) this.prevId));
        payload.put("event_datetime", this.eventDatetime);
        payload.put("group", this.group);
        payload.put("event_name", this.eventName);

        // Entries are copied one by one into a new JSONObject, and a NaN or infinite Double value
        // makes put throw JSONException.
        if (this.params != null) {
            JSONObject param = new JSONObject();
            for (String key : this.params.keySet()) {
                param.put(key, this.params.get(key));
            }
            payload.put("param", param);
        } else {
            // Writing JSONObject.NULL instead of null keeps the param key present in the output.
            payload.put("param", JSONObject.NULL);
        }

        payload.put("session_interval", this.sessionInterval);
        payload.put("session_length", this.sessionLength);
        payload.put("log_id", DateUtils.nullSafe((Object) this.logId));
        payload.put("session_id", DateUtils.nullSafe((Object) this.sessionId));

        if (this.location != null) {
            JSONObject location = new JSONObject();
            // A location with a null lwid is written as JSON null, so its lat and lng are
            // discarded and fromJson later yields a null location.
            if (this.location.lwid == null) {
                payload.put("location", JSONObject.NULL);
            } else {
                location.put("lwid", this.location.lwid);
                // A null lat or lng leaves that key out of the nested object, and fromJson then
                // fails on getDouble and drops the whole location.
                location.put("lat", this.location.lat);
                location.put("lng", this.location.lng);
                payload.put("location", location);
            }
        } else {
            payload.put("location", JSONObject.NULL);
        }

        payload.put("user_snapshot_id", DateUtils.nullSafe((Object) this.userSnapshotId));
        // userProperties and ci must be non-null for fromJson to read this object back, because
        // put with null removes the key.
        payload.put("user_properties", this.userProperties);
        payload.put("ci", this.ci);

        return payload;
    }


}
