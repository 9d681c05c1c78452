/*
 * Wraps PreferenceStore with the tracker's persisted state: the first-call flag, the retry flag
 * and the result flag. It also keeps a queue of pending launch events, stored as one string of
 * JSON objects joined by ';'.
 */
package com.zenvitec.buzzad.analytics;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TrackerPrefs {


    static void clearEventQueue() {
        // Stores an empty string instead of removing the key; getEventQueue and appendEvent both
        // treat empty the same as missing.
        PreferenceStore.putString(PrefKeys.KEY_EVENT_QUEUE, "");
    }

    static JSONArray getEventQueue() {
        String jsonObjectsStr = PreferenceStore.getString(PrefKeys.KEY_EVENT_QUEUE, null);
        final JSONArray eventQueue = new JSONArray();
        if (jsonObjectsStr != null && !jsonObjectsStr.equals("")) {
            // Each ';'-separated part is parsed on its own. A part that fails to parse is logged
            // and skipped, so the remaining events still load.
            final String[] jsonObjectStrs = jsonObjectsStr.split(";");
            for (String s : jsonObjectStrs)
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    eventQueue.put(jsonObject);
                } catch (JSONException e) {
                    Log.e("getEventQueue", "error parsing JSON");
                }

        }
        return eventQueue;
    }

    static int getFirstCall() {
        // Defaults to 1 until markFirstCallDone stores 0.
        return PreferenceStore.getInt(PrefKeys.KEY_FIRST_CALL, 1);
    }

    static boolean needsRetry() {
        return PreferenceStore.getBoolean(PrefKeys.KEY_NEED_RETRY, false);
    }

    static boolean isResultReceived() {
        return PreferenceStore.getBoolean(PrefKeys.KEY_RESULT_RECEIVED, false);
    }

    static void setResultReceived() {
        PreferenceStore.putBoolean(PrefKeys.KEY_RESULT_RECEIVED, true);
    }

    static void appendEvent(JSONObject eventJSON) {
        String queue = PreferenceStore.getString(PrefKeys.KEY_EVENT_QUEUE, null);
        if (queue != null) {
            // With A stored, adding B stores A;B. With an empty or missing queue, only B is
            // stored.
            PreferenceStore.putString(PrefKeys.KEY_EVENT_QUEUE, queue.equals("") ? eventJSON.toString() : queue.concat(";").concat(eventJSON.toString()));
        } else {
            PreferenceStore.putString(PrefKeys.KEY_EVENT_QUEUE, eventJSON.toString());
        }

    }

    static void markFirstCallDone() {
        PreferenceStore.putInt(PrefKeys.KEY_FIRST_CALL, 0);
    }

    static void setNeedRetry(boolean needsRetry) {
        PreferenceStore.putBoolean(PrefKeys.KEY_NEED_RETRY, needsRetry);
    }

}
