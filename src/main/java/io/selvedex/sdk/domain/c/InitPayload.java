/*
 * Builds one JSON body from a request timestamp, the nested identity and device info payloads, and
 * the package, app key, API, SDK, installer, app version and build descriptors. toJson nests the
 * two sub-payloads by calling their own toJson, so their key rules carry over unchanged.
 */
package io.selvedex.sdk.domain.c;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * InitPayload object
 */
public final class InitPayload implements JsonSerializable {

    public final String requestDatetime;

    public final IdentityPayload identity;

    public final DeviceInfoPayload deviceInfo;

    public final String packageName;

    public final String appKey;

    public final String apiVersion;

    public final String sdkVersion;

    public final String installer;

    public final String appVersion;

    public final String buildId;


    public InitPayload(final String requestDatetime, final IdentityPayload identity, final DeviceInfoPayload deviceInfo, final String packageName, final String appKey,
                       final String apiVersion, final String sdkVersion, final String installer, final String appVersion, final String buildId) {
        this.requestDatetime = requestDatetime;
        this.identity = identity;
        this.deviceInfo = deviceInfo;
        this.packageName = packageName;
        this.appKey = appKey;
        this.apiVersion = apiVersion;
        this.sdkVersion = sdkVersion;
        this.installer = installer;
        this.appVersion = appVersion;
        this.buildId = buildId;
    }


    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("request_datetime", this.requestDatetime);
        // identity and deviceInfo must be non-null, or this throws NullPointerException, and a
        // JSONException from either nested toJson propagates to the caller.
        payload.put("identity", this.identity.toJson());
        payload.put("device_info", this.deviceInfo.toJson());
        // Each of these strings is put directly, so any that is null is left out of the body
        // rather than written as JSON null. appKey goes under appkey, without an underscore.
        payload.put("package_name", this.packageName);
        payload.put("appkey", this.appKey);
        payload.put("api_version", this.apiVersion);
        payload.put("sdk_version", this.sdkVersion);
        payload.put("installer", this.installer);
        payload.put("app_version", this.appVersion);
        payload.put("build_id", this.buildId);
        return payload;
    }
}
