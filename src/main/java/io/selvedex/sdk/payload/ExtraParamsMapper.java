/*
 * Maps entries of a ParamsPayload into JSON objects whose keys are prefixed with "abx:" or "c:".
 * The two static builders split the entries by the "abxwalterci_" marker: buildUserProperties
 * takes only keys without it, and buildUserSnapshot takes only keys with it and strips it. Each
 * builder checks its key against a different set in Endpoints. Neither builder uses the instance
 * fields, which only hold references passed in by the caller.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.device.DeviceInfoCollector;
import io.selvedex.sdk.storage.DataRegistry;
import io.selvedex.sdk.storage.UserPropertyStore;
import io.selvedex.sdk.domain.Endpoints;
import io.selvedex.sdk.domain.c.EventBuilder;
import io.selvedex.sdk.domain.c.ParamsPayload;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExtraParamsMapper {
    public DeviceInfoCollector deviceInfoCollector;
    public UserPropertyStore userPropertyStore;
    public EventBuilder eventBuilder;
    public DataRegistry dataRegistry;

    public ExtraParamsMapper(
        DeviceInfoCollector collector,
        UserPropertyStore store,
        DataRegistry registry
    ) {
        this.deviceInfoCollector = collector;
        this.userPropertyStore = store;
        this.dataRegistry = registry;
    }

    public static JSONObject buildUserProperties(final ParamsPayload payload) {
        JSONObject json = new JSONObject();

        try {
            // The try block surrounds the whole loop. A JSONException therefore stops the
            // remaining entries, and the entries already added are still returned.
            for (Map.Entry<String, Object> p : payload.payload.entrySet()) {
                String key = p.getKey();
                Object value = p.getValue();

                //  Don't inject abxwalter parameters
                if (!key.startsWith("abxwalterci_")) {
                    // The check uses the full key. For example, "level" not in abxKeys becomes
                    // "c:level", while a key listed in abxKeys gets "abx:".
                    if (Endpoints.abxKeys.contains(key)) {
                        json.put("abx:" + key, value);
                    } else {
                        json.put("c:" + key, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
    /**
     * Complement of buildUserProperties: for example "abxwalterci_foo" becomes "abx:foo" or "c:foo", depending
     * on unprefixedAbxKeys.
     */
    public static JSONObject buildUserSnapshot(final ParamsPayload payload) {
        JSONObject json = new JSONObject();

        try {
            for (Map.Entry<String, Object> p : payload.payload.entrySet()) {
                String key = p.getKey();
                Object value = p.getValue();

                //  Only abxwalter parameters, with their marker stripped
                if (key.startsWith("abxwalterci_")) {
                    // replace removes every occurrence of the marker, not only the leading one.
                    // For example, "abxwalterci_a_abxwalterci_b" becomes "a_b".
                    key = key.replace("abxwalterci_", "");

                    // The stripped key is checked against unprefixedAbxKeys, not the abxKeys set
                    // used by buildUserProperties.
                    if (Endpoints.unprefixedAbxKeys.contains(key)) {
                        json.put("abx:" + key, value);
                    } else {
                        json.put("c:" + key, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
