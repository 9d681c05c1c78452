/*
 * Reports app launches and a one-time completed action to a tracking server, keyed by the device's
 * advertising ID. init must run first. It builds the shared request queue, opens the preference
 * store and sets appId, and launch and actionCompleted check appId before doing anything. Each
 * report runs on a new thread that fetches the advertising ID, builds a payload and hands it to
 * RequestManager. The responses then update TrackerPrefs, so failed launch events are resent with
 * the next launch, and a failed action report is retried by the next init.
 */
package com.zenvitec.buzzad.analytics;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kr.co.quatavo.AdvertisingIdHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BATracker {
    /**
     * Empty until init; launch and actionCompleted treat an empty value as not initialised and
     * only log an error.
     */
    static String appId = "";
    static final String TAG = "buzzad-analytics";
    static final int SDK_VERSION = 1010;
    /**
     * Keeps a second launch from starting a thread while an earlier one is still building and
     * enqueueing its request. It is cleared in that thread's finally block, which runs before the
     * server has answered.
     */
    static boolean launchInProgress = false;
    /**
     * Same guard as launchInProgress, for actionCompleted threads.
     */
    static boolean actionInProgress = false;
    static final String OS = "android";

    /**
     * Epoch time in whole seconds, used for both event_at and client_at.
     */
    private static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * <p>Initializes the tracker and retries a pending action report if one is due.</p>
     * @param context Context to get information about the application
     * @param appID ID of your application
     */
    public static void init(Context context, String appID) {
        // The queue and the store are set up before the retry below, because actionCompleted reads
        // TrackerPrefs and enqueues a request.
        RequestManager.init(context);
        PreferenceStore.init(context, "ZENVITEC_CHECKER",false);
        BATracker.appId = appID;
        // The retry flag is set only after an action report got an error or a reply without a
        // code, so each init resends that report once until a reply with a code arrives.
        if (TrackerPrefs.needsRetry()) {
            Log.d(TAG, "retry");
            actionCompleted(context);
        }
    }

    /**
     * <p>Tracks launching of your application.</p>
     * <p>Events that failed to be sent earlier are sent along with this one.</p>
     * @param context Context to get information about the application
     */
    public static void launch(Context context) {
        if (appId.equals("")) {
            Log.e(TAG, "You must call init(Context, String) before launch(Context)");
            return;
        }
        // A call made while an earlier launch thread has not yet enqueued its request is dropped
        // rather than queued, so no duplicate open event is sent.
        if (launchInProgress)
            return;

        launchInProgress = true;
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The ID lookup runs off the caller's thread. If it yields null, the open
                        // event is neither sent nor stored, and the finally block still clears the
                        // flag.
                        AdvertisingIdHelper.updateAdIdSynchronized(context);
                        String ifa = AdvertisingIdHelper.getAdId();
                        if (ifa == null) {
                            Log.e(TAG, "Google Advertising Identifier is null");
                            return;
                        }
                        // This is 1 until markFirstCallDone below stores 0, so only the first
                        // payload built on this install carries is_first 1.
                        int isFirstCall = TrackerPrefs.getFirstCall();
                        final JSONObject eventJSON = new JSONObject()
                                .put("event_at", currentTimeSeconds()).put("is_first", isFirstCall)
                                .put("action", "open");

                        // Events stored from earlier failed sends go first and the new open event
                        // goes last. With A and B stored, this batch sends [A, B, C].
                        JSONArray eventQueue = TrackerPrefs.getEventQueue();

                        eventQueue.put(eventJSON);

                        final JSONObject dataJSON = new JSONObject();
                        dataJSON.put("data", eventQueue);
                        dataJSON.put("ifa", ifa);
                        dataJSON.put("client_at", currentTimeSeconds());
                        dataJSON.put("app_id", appId);
                        dataJSON.put("os", OS);
                        dataJSON.put("version", SDK_VERSION);
                        dataJSON.put("package", context.getPackageName());

                        // The flag is cleared when the request is built, not when it succeeds. A
                        // failed first event still keeps is_first 1, because the stored copy is
                        // eventJSON itself.
                        if (isFirstCall == 1)
                            TrackerPrefs.markFirstCallDone();

                        RequestManager.enqueue(new TrackingRequest("tracking/sdk/batch_event/",
                                dataJSON, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {

                                // Any reply that has a code counts as delivered, whatever the
                                // code's value, so the whole stored queue is dropped.
                                if (jsonObject.has("code")) {
                                    Log.d(TAG, "api call success");
                                    if (jsonObject.optString("code", "0").equals("200"))
                                        Log.d(TAG, "reward is received");
                                    else
                                        Log.d(TAG, String.format("reward is not yet received(code:%s)", jsonObject.optString("code", "0")));
                                    TrackerPrefs.clearEventQueue();
                                } else {
                                    Log.d(TAG, "api call fail");
                                    // Only the new event is added, because the earlier ones were
                                    // read but never removed. Storage ends as A;B;C, and all three
                                    // go with the next launch.
                                    TrackerPrefs.appendEvent(eventJSON);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                volleyError.printStackTrace();
                                Log.d(TAG, "api call fail");

                                // Network errors and unparsable replies keep the event in the same
                                // way as a reply without a code.
                                TrackerPrefs.appendEvent(eventJSON);
                            }
                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        launchInProgress = false;
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>Reports that the user completed the intended action.</p>
     * <p>Does nothing once a result has been received.</p>
     * @param context Context to get information about the application
     */
    public static void actionCompleted(final Context context) {
        // Once any reply with a code has been stored as a result, later calls send nothing, even
        // with retry still set.
        if (TrackerPrefs.isResultReceived())
            return;

        if (appId.equals("")) {
            Log.e(TAG, "You must call init(Context, String) before actionCompleted(Context)");
            return;
        }
        if (actionInProgress)
            return;

        actionInProgress = true;
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdHelper.updateAdIdSynchronized(context);
                        final String ifa = AdvertisingIdHelper.getAdId();
                        if (ifa == null) {
                            Log.e(TAG, "Google Advertising Identifier is null");
                            return;
                        }
                        final String version = Integer.toString(SDK_VERSION);

                        // Sent as form fields through TrackingRequest's map constructor, unlike
                        // launch, which sends a JSON body.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("app_id", appId);
                        params.put("os", OS);
                        params.put("version", version);
                        params.put("ifa", ifa);
                        params.put("package", context.getPackageName());
                        RequestManager.enqueue(new TrackingRequest("action/pb/cpe/",
                                params, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                Log.d(TAG, "api call success");
                                if (jsonObject.has("code")) {
                                    // Any code, including codes other than 200, ends reporting for
                                    // good and cancels the retry.
                                    TrackerPrefs.setResultReceived();
                                    TrackerPrefs.setNeedRetry(false);
                                    if (jsonObject.optString("code", "0").equals("200"))
                                        Log.d(TAG, "reward is received");
                                    else
                                        Log.d(TAG, String.format("reward is not received(code:%s)", jsonObject.optString("code", "0")));
                                } else {
                                    // A reply without a code leaves the result open, so the next
                                    // init calls this method again.
                                    TrackerPrefs.setNeedRetry(true);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                volleyError.printStackTrace();
                                Log.d(TAG, "fail");
                                // Errors schedule the same retry on the next init.
                                TrackerPrefs.setNeedRetry(true);

                            }
                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        actionInProgress = false;
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
