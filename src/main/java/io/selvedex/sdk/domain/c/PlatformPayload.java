/*
 * Carries a platform name and device id as a two-key JSON body and names Endpoints.PLATFORM as its
 * endpoint.
 */
package io.selvedex.sdk.domain.c;

import io.selvedex.sdk.domain.Endpoints;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlatformPayload implements EndpointPayload {
    private String platform = null;
    private String deviceId = null;


    public PlatformPayload(final String platform, final String deviceId) {
        this.platform = platform;
        this.deviceId = deviceId;
    }


    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject payload = new JSONObject();
        // Either value left null makes put drop its key, so the body can have fewer than two keys.
        payload.put("platform", this.platform);
        payload.put("device_id", this.deviceId);
        return payload;
    }


    @Override
    public final String endpoint() {
        return Endpoints.PLATFORM;
    }
}
