/*
 * Carries a snapshot of device and environment details, filled entirely through the constructor,
 * and turns it into the flat JSON object that InitPayload nests under device_info. toJson writes
 * one key per field, renaming camel-case fields to snake-case keys and the two battery fields to
 * batt_l and batt_c. Only country is passed through DateUtils.nullSafe, and every other value goes
 * to JSONObject.put as is.
 */
package io.selvedex.sdk.domain.c;

import io.selvedex.sdk.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DeviceInfo object
 */
public final class DeviceInfoPayload implements JsonSerializable {

    public String os;

    public String model;

    public String vendor;

    public String resolution;

    public String platform;

    public String carrier;

    public int timeZoneOffset;

    public int deviceTimeType;

    /**
     * Boxed so it can be null. JSONObject.put drops a key whose value is null, so a null here
     * leaves is_wifi_only out of the output entirely.
     */
    public Boolean isWifiOnly;

    public boolean isPortrait;

    public String network;

    public String language;

    public String country;

    public int batteryLevel;

    public boolean batteryCharging;


    public DeviceInfoPayload(final String os, final String model, final String vendor, final String resolution, final String platform, final String carrier,
                             final int timeZoneOffset, final int deviceTimeType, final Boolean isWifiOnly, final boolean isPortrait, final String network,
                             final String language, final String country, final int batteryLevel, final boolean batteryCharging) {
        this.os = os;
        this.model = model;
        this.vendor = vendor;
        this.resolution = resolution;
        this.platform = platform;
        this.carrier = carrier;
        this.timeZoneOffset = timeZoneOffset;
        this.deviceTimeType = deviceTimeType;
        this.isWifiOnly = isWifiOnly;
        this.isPortrait = isPortrait;
        this.network = network;
        this.language = language;
        this.country = country;
        this.batteryLevel = batteryLevel;
        this.batteryCharging = batteryCharging;
    }


    @Override
    public final JSONObject toJson() throws JSONException {
        // For the plain String fields, a null value makes put remove the key rather than write
        // JSON null, so os, model, vendor and the rest are omitted when unset, while the int and
        // boolean fields always appear.
        JSONObject payload = new JSONObject();
        payload.put("os", this.os);
        payload.put("model", this.model);
        payload.put("vendor", this.vendor);
        payload.put("resolution", this.resolution);
        payload.put("is_portrait", this.isPortrait);
        payload.put("platform", this.platform);
        payload.put("network", this.network);
        payload.put("carrier", this.carrier);
        payload.put("language", this.language);
        payload.put("country", DateUtils.nullSafe((Object) this.country));
        payload.put("time_zone_offset", this.timeZoneOffset);
        payload.put("device_time_type", this.deviceTimeType);
        payload.put("is_wifi_only", this.isWifiOnly);
        payload.put("batt_l", this.batteryLevel);
        payload.put("batt_c", this.batteryCharging);
        return payload;
    }
}
