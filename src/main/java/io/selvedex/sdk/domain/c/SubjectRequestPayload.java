/*
 * Carries the fields of a subject request: an id, type, submission time, identities array, API
 * version, callback URL string and an extensions object. It serialises them to snake-case keys,
 * prefixing the id and type keys with subject_request_, and names Endpoints.SUBJECT_REQUEST as its
 * endpoint.
 */
package io.selvedex.sdk.domain.c;

import io.selvedex.sdk.domain.Endpoints;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SubjectRequestPayload implements EndpointPayload {
    private String requestId = null;
    private String requestType = null;
    private String submittedTime = null;
    private JSONArray subjectIdentities = null;
    private String apiVersion = null;
    private String statusCallbackUrls = null;
    private JSONObject extensions = null;


    public SubjectRequestPayload(final String requestId, final String requestType, final String submittedTime, final JSONArray subjectIdentities,
                          final String apiVersion, final String statusCallbackUrls, final JSONObject extensions) {
        this.requestId = requestId;
        this.requestType = requestType;
        this.submittedTime = submittedTime;
        this.subjectIdentities = subjectIdentities;
        this.apiVersion = apiVersion;
        this.statusCallbackUrls = statusCallbackUrls;
        this.extensions = extensions;
    }


    @Override
    public final JSONObject toJson() throws JSONException {
        // Fields are put directly, so any field left null is missing from the body. The identities
        // array and extensions object are stored by reference, so edits made to them before
        // serialisation show up in the output.
        JSONObject payload = new JSONObject();
        payload.put("subject_request_id", this.requestId);
        payload.put("subject_request_type", this.requestType);
        payload.put("submitted_time", this.submittedTime);
        payload.put("subject_identities", this.subjectIdentities);
        payload.put("api_version", this.apiVersion);
        payload.put("status_callback_urls", this.statusCallbackUrls);
        payload.put("extensions", this.extensions);
        return payload;
    }


    @Override
    public final String endpoint() {
        return Endpoints.SUBJECT_REQUEST;
    }
}
