// Stand-in for the Adobe mobile analytics SDK (not served here): takes the app's calls and keeps
// the application for the Identity extension; nothing is sent anywhere.
package com.adobe.marketing.mobile;

import android.app.Application;

import java.util.Map;

public class MobileCore {

    static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static void start(AdobeCallback callback) {
        if (callback != null) {
            callback.call(null);
        }
    }

    public static void configureWithAppID(String id) {
    }

    public static void trackAction(String action, Map<String, String> contextData) {
    }

    public static void lifecycleStart(Map<String, String> additionalContextData) {
    }

    public static void lifecyclePause() {
    }
}
