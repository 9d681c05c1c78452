/*
 * Applies server-sent S3 configuration to a set of process-wide static fields and writes each
 * accepted value to a DataRegistry, then restores those fields from the registry, filling defaults
 * where nothing is stored. applyConfig parses a JSON blob and turns most string values into
 * integer codes through lookupCode, which hashes the value and looks it up in
 * HashIndex.hashToCode. It stores the raw code and keeps a converted copy in the matching static
 * field. loadDefaults reads the same registry keys back and mirrors the pause and all-stop values
 * into SdkFlags, which applyConfig itself does not touch. Because the fields are static, whichever
 * of the two methods ran last decides their values.
 */
package io.selvedex.sdk.config;

import io.selvedex.sdk.param.ParamKey;
import io.selvedex.sdk.param.ParamValue;
import io.selvedex.sdk.storage.DataRegistry;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * S3 config 값을 해석하여 적용하고 저장소에 기록합니다.
 */
public final class ConfigLoader {

    /**
     * True only when the stored or received code is 1; loadDefaults treats a missing value as
     * false.
     */
    protected static boolean selvedexPaused;
    /**
     * True only for code 1; when loadDefaults finds it set, it also forces SdkFlags paused to
     * true.
     */
    protected static boolean selvedexAllStopped;

    /**
     * Milliseconds in memory, while the registry keeps the hour count exactly as received.
     */
    public static long appScanPeriod;
    public static boolean appScanStopped;
    /**
     * Falls back to 100 in loadDefaults when nothing is stored.
     */
    public static int propertyMaxSize;
    public static String skIpPort;
    public static int skPingVersion;
    /**
     * Milliseconds in memory; the registry stores seconds, so every write multiplies by 1000.
     */
    public static int skPingPeriod;

    /**
     * JSON array taken from the "white" key, or HashIndex.emptyList (null) when the registry holds
     * no list, so readers must handle null.
     */
    public static JSONArray bannedEvents;

    private ConfigLoader() { }

    /**
     * applyConfig is an instance method reached through getInstance, yet everything it writes is
     * static, so all callers share the result.
     */
    public static final class Holder {
        private static final ConfigLoader instance = new ConfigLoader();
        public static ConfigLoader getInstance() { return instance; }
    }

    /**
     * A null or empty blob does nothing, and a malformed blob fails in the JSONObject constructor
     * before any field or registry entry changes. Each key is handled on its own: an absent key,
     * or a value lookupCode does not recognise (-1), leaves the previous field and stored value as
     * they were. For the flag keys, code 1 turns the flag on and any other recognised code, such
     * as 0, turns it off.
     */
    public final void applyConfig(String blob, DataRegistry registry) {
        try {
            if (!CommonUtils.isNullOrEmpty(blob)) {
                JSONObject config = new JSONObject(blob);

                int f;
                f = lookupCode(config, "red");
                if (f != -1) {
                    selvedexPaused = f == 1;
                    registry.put(new ParamValue(ParamKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, Long.valueOf(f), 5, this.getClass().getName(), true));
                    AbxLog.d("CONFIG::SELVEDEX PAUSE : " + selvedexPaused, true);
                }
                f = lookupCode(config, "blue");
                if (f != -1) {
                    selvedexAllStopped = f == 1;
                    registry.put(new ParamValue(ParamKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP, Long.valueOf(f), 5, this.getClass().getName(), true));
                    AbxLog.d("CONFIG::SELVEDEX ALL STOP : " + selvedexAllStopped, true);
                }
                f = lookupCode(config, "pink");
                if (f != -1) {
                    // Converts hours to milliseconds: a code of 2 gives 2 * 3600 * 1000 =
                    // 7,200,000, while the registry keeps 2.
                    appScanPeriod = f * 3600 * 1000;
                    registry.put(new ParamValue(ParamKey.LONG_S3_CONFIG_APP_SCAN_PERIOD, Long.valueOf(f), 5, this.getClass().getName(), true));
                    AbxLog.d("AbxApplicationScan:: DEPRECATED!!!", true);
                }
                f = lookupCode(config, "yellow");
                if (f != -1) {
                    appScanStopped = f == 1;
                    registry.put(new ParamValue(ParamKey.LONG_S3_CONFIG_APP_SCAN_STOP, Long.valueOf(f), 5, this.getClass().getName(), true));
                    AbxLog.d("AbxApplicationScan:: DEPRECATED!!!", true);
                }
                f = lookupCode(config, "green");
                if (f != -1) {
                    propertyMaxSize = f;
                    registry.put(new ParamValue(ParamKey.LONG_S3_CONFIG_PROPERTY_KEY_MAX, Long.valueOf(f), 5, this.getClass().getName(), true));
                    AbxLog.d("CONFIG::PROPERTY MAX SIZE : " + propertyMaxSize, true);
                }

                // Only a JSON array is accepted; a string or object under "white" is skipped. The
                // array is stored as its JSON text, which loadDefaults parses back.
                if (config.has("white") && config.get("white") instanceof JSONArray) {
                    bannedEvents = (JSONArray) config.get("white");
                    registry.put(new ParamValue(ParamKey.STRING_S3_CONFIG_BLOCKED_EVTLIST, bannedEvents.toString(), 5, this.getClass().getName(), true));
                    AbxLog.d("CONFIG::BANNED LIST : " + bannedEvents.toString(), true);
                }
                if (config.has("beige") && config.get("beige") instanceof String) {
                    String ipPort = (String) config.get("beige");
                    // Values that are not exactly 17 characters are logged, and neither stored nor
                    // kept in the static field.
                    if (ipPort.length() != 17) {
                        AbxLog.d("CONFIG::SK IP PORT : " + "Wrong SK_IP_PORT!!", true);
                    } else {
                        skIpPort = ipPort;
                        registry.put(new ParamValue(ParamKey.STRING_S3_CONFIG_SK_IP_PORT, skIpPort, 5, this.getClass().getName(), true));
                        AbxLog.d("CONFIG::SK IP PORT : " + skIpPort, true);
                    }
                }

                f = lookupCode(config, "brown");
                if (f != -1) {
                    skPingVersion = f;
                    registry.put(new ParamValue(ParamKey.INT_S3_CONFIG_SK_PING_VERSION, Integer.valueOf(f), 5, this.getClass().getName(), true));
                    AbxLog.d("CONFIG::SK PING VER : " + skPingVersion, true);
                }
                f = lookupCode(config, "ivory");
                if (f != -1) {
                    // 저장값은 초 단위, 메모리 값은 밀리초 단위
                    skPingPeriod = f * 1000;
                    // A code of 30 is stored here as 30 and held as 30,000 in skPingPeriod.
                    registry.put(new ParamValue(ParamKey.INT_S3_CONFIG_SK_PING_PERIOD_SECOND, Integer.valueOf(f), 5, this.getClass().getName(), true));
                    AbxLog.d("CONFIG::SK PING PERIOD SEC : " + (skPingPeriod / 1000), true);
                }
            }
        } catch (JSONException e) {
            AbxLog.d("CONFIG : The format received from server is not valid. Can't create new JSONObject.", true);
            e.printStackTrace();
        }
    }

    /**
     * Reads back what applyConfig stored, using -1 as the "absent" marker for numeric keys, and
     * substitutes defaults for anything missing. It also pushes the pause and all-stop results
     * into the SdkFlags singleton.
     */
    public static void loadDefaults(DataRegistry registry) {
        String temp;
        long f;
        if ((temp = registry.getString(ParamKey.STRING_S3_CONFIG_BLOCKED_EVTLIST, null)) != null) {
            try {
                // If the stored text fails to parse, the exception is only printed and
                // bannedEvents keeps whatever value it held before.
                bannedEvents = new JSONArray(temp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            bannedEvents = HashIndex.emptyList;
        }
        f = registry.getLong(ParamKey.LONG_S3_CONFIG_APP_SCAN_PERIOD, -1L);
        if (f == -1) {
            // 360,000,000 ms is 100 hours.
            appScanPeriod = 360000000L; // DEPRECATED
        } else appScanPeriod = (int) f * 3600 * 1000; // DEPRECATED
        f = registry.getLong(ParamKey.LONG_S3_CONFIG_APP_SCAN_STOP, -1L);
        // Here a missing value counts as stopped, unlike pause and all stop, where a missing value
        // means false.
        appScanStopped = f == -1 || f == 1; // DEPRECATED
        f = registry.getLong(ParamKey.LONG_S3_CONFIG_PROPERTY_KEY_MAX, -1L);
        if (f == -1) {
            propertyMaxSize = 100;
        } else propertyMaxSize = (int) f;
        f = registry.getLong(ParamKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, -1L);
        selvedexPaused = f != -1 && f == 1;
        SdkFlags.Holder.getInstance().paused.getAndSet(selvedexPaused);
        f = registry.getLong(ParamKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP, -1L);
        selvedexAllStopped = f != -1 && f == 1;
        SdkFlags.Holder.getInstance().allStopped.getAndSet(selvedexAllStopped);
        // All stop implies pause; this step can set paused but never clears it, so a stored pause
        // of 1 stays in effect.
        if (selvedexAllStopped) {
            SdkFlags.Holder.getInstance().paused.getAndSet(selvedexAllStopped);
        }
        temp = registry.getString(ParamKey.STRING_S3_CONFIG_SK_IP_PORT, null);
        if (temp != null) {
            skIpPort = temp;
        } else {
            // Used only when no 17-character value from "beige" has been stored.
            skIpPort = "12700000000104200";
        }
        f = registry.getInt(ParamKey.INT_S3_CONFIG_SK_PING_VERSION, -1);
        if (f == -1) {
            skPingVersion = 1;
        } else {
            skPingVersion = (int) f;
        }
        f = registry.getInt(ParamKey.INT_S3_CONFIG_SK_PING_PERIOD_SECOND, -1);
        if (f == -1) {
            // 300,000 ms, which is logged below as 300 seconds.
            skPingPeriod = 300000;
        } else {
            skPingPeriod = (int) f * 1000;
        }
        AbxLog.d("Initialized default value - selvedex pause       : " + selvedexPaused, true);
        AbxLog.d("Initialized default value - banned event list  : " + bannedEvents, true);
        AbxLog.d("Initialized default value - property max size  : " + propertyMaxSize, true);
        AbxLog.d("Initialized default value - selvedex all stop    : " + selvedexAllStopped, true);
        AbxLog.d("Initialized default value - sk ip port         : " + skIpPort, true);
        AbxLog.d("Initialized default value - sk ping version    : " + skPingVersion, true);
        AbxLog.d("Initialized default value - sk ping period sec : " + (skPingPeriod / 1000), true);
    }

    /**
     * Returns the code mapped to DateUtils.hash of the value, or -1 when the key is absent, the
     * hash is unknown or reading fails. Non-string values are hashed as "". Since -1 is not among
     * the codes in HashIndex, it unambiguously means no usable value.
     */
    private static int lookupCode(JSONObject object, String key) {
        if (object.has(key)) {
            try {
                Object temp = object.get(key);
                String hashKey = DateUtils.hash(temp instanceof String? (String) temp : "");
                if (HashIndex.hashToCode.containsKey(hashKey)) {
                    int value = HashIndex.hashToCode.get(hashKey);
                    return value;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

}
