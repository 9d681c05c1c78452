/*
 * Static helpers the SDK uses to shape event data: UTC timestamps, time-ordered ids, and copies of
 * JSON objects and maps that are converted, type-tagged or cut. The JSON and map overloads of
 * parseValueWithDataType share withType, so both tag values the same way; these and truncate build
 * a new result and, on null input, return an empty one, while getMapFromJSONObject returns null.
 */
package io.selvedex.sdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class CommonUtils {

    /** String values longer than this are cut by truncate. */
    static final int MAX_VALUE_LENGTH = 1024;
    private static final Random random = new Random();

    /** PREFIX writes each value as text led by its type, e.g. 3 as "long:3", "a" as "string:a". */
    public enum FIX_TYPE {
        PREFIX
    }

    private CommonUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** Now in UTC, as "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" (the form ApiRequest reads back). */
    public static String getCurrentUTCInDBFormat() {
        SimpleDateFormat format = DateUtils.getDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        return format.format(new Date());
    }

    /** A UUID whose high half is the current time in ms, so ids sort by creation. */
    public static String randomUUIDWithCurrentTime() {
        // E.g. at time 1 ms the id starts "00000000-0000-0001-", the high half printed in
        // fixed-width hex, followed by the random low half.
        return new UUID(System.currentTimeMillis(), random.nextLong()).toString();
    }

    public static Map<String, Object> getMapFromJSONObject(JSONObject json) {
        // Null in gives null out, unlike the methods below that return an empty result.
        if (json == null) return null;
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values are kept as stored: nested objects stay JSONObject, and a JSON null stays
            // JSONObject.NULL.
            map.put(key, json.opt(key));
        }
        return map;
    }

    public static JSONObject parseValueWithDataType(JSONObject json, FIX_TYPE type) {
        JSONObject result = new JSONObject();
        if (json == null) return result;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                result.put(key, withType(json.opt(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Map<String, Object> parseValueWithDataType(Map<String, Object> map, FIX_TYPE type) {
        Map<String, Object> result = new HashMap<>();
        if (map == null) return result;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.put(entry.getKey(), withType(entry.getValue()));
        }
        return result;
    }

    private static Object withType(Object value) {
        // Null, JSON null and nested objects or arrays are returned untagged; their contents are
        // not tagged.
        if (value == null || value == JSONObject.NULL || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        // Whole-number types all become long, e.g. Integer 3 gives "long:3".
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return "long:" + value;
        }
        // Any other Number, e.g. Float 1.5 or a BigDecimal, becomes double, as in "double:1.5".
        if (value instanceof Number) {
            return "double:" + value;
        }
        if (value instanceof Boolean) {
            return "boolean:" + value;
        }
        return "string:" + value;
    }

    /** Cuts string values to MAX_VALUE_LENGTH characters; other values are kept. */
    public static JSONObject truncate(JSONObject json) {
        JSONObject result = new JSONObject();
        if (json == null) return result;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            // Only top-level strings are cut: a 1500-character value keeps its first 1024, one of
            // exactly 1024 stays whole.
            if (value instanceof String && ((String) value).length() > MAX_VALUE_LENGTH) {
                value = ((String) value).substring(0, MAX_VALUE_LENGTH);
            }
            try {
                result.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /** getString turns a JSON null into "null": this turns it back. */
    public static String convertNullStringToNull(String value) {
        // Only the exact text "null" maps to null; "NULL" or "" is returned unchanged.
        return "null".equals(value) ? null : value;
    }

    public static Object replaceWithJSONNull(Object value) {
        // The reverse step when writing JSON: org.json's put with a null value removes the key,
        // while JSONObject.NULL keeps it.
        return value == null ? JSONObject.NULL : value;
    }
}
