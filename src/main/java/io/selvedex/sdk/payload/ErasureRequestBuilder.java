/*
 * Builds an erasure request payload from the app key and advertising ID held in the DataRegistry.
 * The payload carries a millisecond UTC timestamp, a single advertising-ID identity and an
 * extensions object with the app key. Each call reads storage afresh and creates a new random
 * request ID.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.param.ParamKey;
import io.selvedex.sdk.storage.DataRegistry;
import io.selvedex.sdk.domain.c.EndpointPayload;
import io.selvedex.sdk.domain.c.SubjectRequestPayload;
import io.selvedex.sdk.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ErasureRequestBuilder {

    private DataRegistry storage;
    public ErasureRequestBuilder(final DataRegistry storage) {
        this.storage = storage;
    }

    public final EndpointPayload buildErasureRequest() {
        // Both lookups default to null, so a value that was never stored reaches the JSON as null.
        String appKey = storage.getString(ParamKey.STRING_APPKEY, null);
        String advertisingId = storage.getString(ParamKey.STRING_ADID, null);

        SimpleDateFormat fmtDateTimeZoneRFC3339Millis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // The pattern prints a literal Z instead of a zone field. The formatter is pinned to GMT+0
        // so that the printed time really is UTC. Without this, local time would be labelled as
        // UTC.
        fmtDateTimeZoneRFC3339Millis.setTimeZone(TimeZone.getTimeZone("GMT+0"));

        String submittedTime = fmtDateTimeZoneRFC3339Millis.format(new Date());
        JSONArray subjectIdentities = new JSONArray();
        JSONObject advertisingIdentity = new JSONObject();
        JSONObject extensions = new JSONObject();

        // A JSONException leaves the objects partly filled, but the payload is still built and
        // returned below.
        try {
            advertisingIdentity.put("identity_type", "android_advertising_id");
            advertisingIdentity.put("identity_value", CommonUtils.replaceWithJSONNull(advertisingId));
            advertisingIdentity.put("identity_format", "raw");
            subjectIdentities.put(advertisingIdentity);

            JSONObject erasureExtensions = new JSONObject();
            erasureExtensions.put("appkey", appKey);
            erasureExtensions.put("type", "remaster");
            extensions.put("gdpr.selvedex.io", erasureExtensions);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request ID is a new random UUID on every call. The other literal arguments are
        // fixed.
        return new SubjectRequestPayload(UUID.randomUUID().toString(), "erasure", submittedTime, subjectIdentities, "1.0", "", extensions);
    }
}
