/*
 * Keeps one process-wide AppEventsLogger and logs each deeplink opening as a "deeplink" event,
 * with the link in its "link" parameter.
 */
package com.symevan.android.smapp.tracker;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/**
 * Logs the app's deeplink openings as Facebook app events.
 */
public class FacebookTracker {
    private static FacebookTracker instance;
    private final AppEventsLogger logger;

    private FacebookTracker(Context context) {
        // The SDK is started here only if it has not started yet. Only the application context is
        // used, so the singleton never holds an activity.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        logger = AppEventsLogger.newLogger(context.getApplicationContext());
    }

    public static synchronized FacebookTracker getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookTracker(context);
        }
        return instance;
    }

    public void logDeeplinkEvent(String link) {
        Bundle params = new Bundle();
        params.putString("link", link);
        logger.logEvent("deeplink", params);
    }
}
