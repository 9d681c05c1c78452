package io.selvedex.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import io.selvedex.sdk.storage.DataRegistry;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class DateUtils {

    private DateUtils() {
    }

    public static Object nullSafe(Object value) {
        // Lets a Java null be stored in a JSONObject as an explicit JSON null.
        return value == null ? JSONObject.NULL : value;
    }

    /** One-way digest of 32 lower-case hex characters (MD5). */
    public static String hash(String value) {
        return hex("MD5", value);
    }

    /** One-way digest of 64 lower-case hex characters (SHA-256). */
    public static String digest(String value) {
        return hex("SHA-256", value);
    }

    /** HMAC-SHA256 of the data with the key, in lower-case hex. */
    public static String sign(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // Key and data are taken as UTF-8 bytes; a null key or null data ends as
            // IllegalStateException.
            return toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // HmacSHA256, MD5 and SHA-256 are standard on every Java platform, so only unexpected
            // failures are wrapped as unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(String algorithm, String value) {
        try {
            return toHex(MessageDigest.getInstance(algorithm).digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        // %02x pads every byte to two digits, e.g. 10 gives "0a" and -1 gives "ff".
        for (byte b : bytes) builder.append(String.format("%02x", b & 0xFF));
        return builder.toString();
    }

    /** A format in UTC, so times read the same on every device. */
    public static SimpleDateFormat getDateFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Locale.US keeps the digits ASCII whatever the device language is.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** Queued events are sent at once when the device has a network. */
    public static boolean shouldFlush(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager or no capabilities reads as offline. getActiveNetwork needs API 23.
        NetworkCapabilities capabilities = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        // INTERNET means the network claims internet access, not that access was validated.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** True while the user's data saver limits the app's background data. */
    public static boolean isWithinLimit(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the ENABLED status counts; WHITELISTED and DISABLED both give false.
        return cm != null && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    /** A debuggable build talks to the SDK's development server. */
    public static boolean getDevState(Context context) {
        // Follows the manifest's debuggable flag as installed, not a build constant.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Uri getDeeplinkUri(Activity activity) {
        Intent intent = activity.getIntent();
        // Null when the activity has no intent or its intent carries no data.
        return intent == null ? null : intent.getData();
    }

    /** The activity was opened by a link that has not been handled yet. */
    public static boolean hasDeeplink(Activity activity, DataRegistry store) {
        // True for any link, with or without the SDK's parameters.
        return getDeeplinkUri(activity) != null;
    }

    /** The activity's link carries the SDK's tracking parameters. */
    public static boolean hasDeeplinkParameter(Activity activity, DataRegistry store) {
        Uri uri = getDeeplinkUri(activity);
        // Opaque URIs such as "mailto:x" have no query, and getQueryParameter throws on them, so
        // they are ruled out first.
        return uri != null && uri.isHierarchical()
                && (uri.getQueryParameter("abx_tid") != null || uri.getQueryParameter("abx_tracker_id") != null);
    }

    public static void clearDeeplink(Activity activity, DataRegistry store) {
        // Clears the data of the intent getIntent returns, so a later hasDeeplink on this activity
        // is false. Throws when the activity has no intent.
        activity.getIntent().setData(null);
    }

    public static void clearDeeplinkParameter(Activity activity, DataRegistry store) {
        // Clears the whole link, not only its parameters.
        clearDeeplink(activity, store);
    }

    /** The query of a link as a map, e.g. "app://a?x=1&y=2" gives {x=1, y=2}. */
    public static Map<String, Object> parseQuery(String link) {
        Map<String, Object> query = new HashMap<>();
        Uri uri = Uri.parse(link);
        // An opaque link gives an empty map rather than an exception.
        if (!uri.isHierarchical()) return query;
        for (String name : uri.getQueryParameterNames()) {
            // A repeated name keeps its first value, e.g. "?x=1&x=2" gives {x=1}.
            query.put(name, uri.getQueryParameter(name));
        }
        return query;
    }
}
