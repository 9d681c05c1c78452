/*
 * Holds the advertising, device and push identifiers and serialises them as the identity object
 * that InitPayload nests. adid falls back to a value derived from uuid when absent. adOptOut is
 * written under ad_id_opt_out and igawId under igaw_id.
 */
package io.selvedex.sdk.domain.c;

import io.selvedex.sdk.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identity object
 */
public final class IdentityPayload implements JsonSerializable {

    public String adid;

    public String gaid;

    public String uuid;

    public String idfa;

    public String idfv;

    public String igawId;

    public boolean adOptOut;

    public String deviceId;

    public String registrationId;

    public boolean isPushEnable;

    public boolean isPushEnableOs;


    public IdentityPayload(final String adid, final String gaid, final String uuid, final String idfa, final String idfv, final String igawId, final boolean adOptOut,
                           final String deviceId, final String registrationId, final boolean isPushEnable, final boolean isPushEnableOs) {
        // With no adid, the value becomes "uuid:" followed by the uuid, so uuid abc gives
        // uuid:abc. If uuid is also null, string concatenation yields uuid:null.
        if (adid == null) {
            this.adid = "uuid:" + uuid;
        } else {
            this.adid = adid;
        }
        this.gaid = gaid;
        this.uuid = uuid;
        this.idfa = idfa;
        this.idfv = idfv;
        this.igawId = igawId;
        this.adOptOut = adOptOut;
        this.deviceId = deviceId;
        this.registrationId = registrationId;
        this.isPushEnable = isPushEnable;
        this.isPushEnableOs = isPushEnableOs;
    }


    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject payload = new JSONObject();
        // adid, uuid and igaw_id are put directly, so a null uuid or igawId drops that key, while
        // the other optional strings go through DateUtils.nullSafe. The constructor never leaves
        // adid null, but the field is public and can be reassigned.
        payload.put("adid", this.adid);
        payload.put("gaid", DateUtils.nullSafe((Object) this.gaid));
        payload.put("uuid", this.uuid);
        payload.put("idfa", DateUtils.nullSafe((Object) this.idfa));
        payload.put("idfv", DateUtils.nullSafe((Object) this.idfv));
        payload.put("igaw_id", this.igawId);
        payload.put("ad_id_opt_out", this.adOptOut);
        payload.put("device_id", DateUtils.nullSafe((Object) this.deviceId));
        payload.put("registration_id", DateUtils.nullSafe((Object) this.registrationId));
        payload.put("is_push_enable", this.isPushEnable);
        payload.put("is_push_enable_os", this.isPushEnableOs);
        return payload;
    }
}
