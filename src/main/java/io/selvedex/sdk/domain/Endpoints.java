package io.selvedex.sdk.domain;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The SDK server's endpoints, formats that take the app key. The base URLs are settings: the
 * system properties selvedex.api.url and selvedex.api.dev.url (a debuggable build's, see
 * setDevState).
 */
public final class Endpoints {
    /**
     * Read once at class load; setting the property later changes nothing.
     */
    private static final String LIVE_URL = System.getProperty("selvedex.api.url", "https://api.selvedex.example/");
    private static final String DEV_URL = System.getProperty("selvedex.api.dev.url", "https://api-dev.selvedex.example/");

    /**
     * Rewritten on every setDevState call; read them after it has run for the build.
     */
    public static String CONFIG_URL;
    public static String EVENT_BATCH;
    public static String PLATFORM;
    public static String SUBJECT_REQUEST;

    /** User property keys that the SDK defines: sent as "abx:key", all others as "c:key". */
    public static final Set<String> abxKeys = new HashSet<>(Arrays.asList("age", "gender", "user_id"));
    /** The same for CI keys, which are stored without the SDK's prefix. */
    public static final Set<String> unprefixedAbxKeys = new HashSet<>(Arrays.asList("name", "email", "phone"));

    static {
        // The live server is used until setDevState(true) is called.
        setDevState(false);
    }

    private Endpoints() {
    }

    public static void setDevState(boolean dev) {
        String base = dev ? DEV_URL : LIVE_URL;
        // Each is a format: String.format(CONFIG_URL, appKey) fills in the app key.
        CONFIG_URL = base + "config/%s/config.json";
        EVENT_BATCH = base + "api/v1/apps/%s/events";
        PLATFORM = base + "api/v1/apps/%s/deferred-deeplink";
        SUBJECT_REQUEST = base + "api/v1/apps/%s/opengdpr_requests";
    }
}
