// Stand-in for the Adobe mobile analytics SDK (not served here): keeps what the app hands it on
// this device, where a caller or a run can read it back; nothing is sent anywhere.
package com.adobe.marketing.mobile;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileCore {

    static Application application;
    private static String appId;
    private static boolean lifecycleRunning;
    private static final List<String> actions = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, String>> actionData = Collections.synchronizedList(new ArrayList<>());

    public static void setApplication(Application app) {
        application = app;
    }


    public static void start(AdobeCallback callback) {
        if (callback != null) {
            callback.call(null);
        }
    }

    public static void configureWithAppID(String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }

    public static void trackAction(String action, Map<String, String> contextData) {
        actions.add(action);
        actionData.add(contextData == null ? new HashMap<>() : new HashMap<>(contextData));
    }

    public static List<String> getTrackedActions() {
        return new ArrayList<>(actions);
    }

    public static List<Map<String, String>> getTrackedActionData() {
        return new ArrayList<>(actionData);
    }

    public static void lifecycleStart(Map<String, String> additionalContextData) {
        lifecycleRunning = true;
    }

    public static void lifecyclePause() {
        lifecycleRunning = false;
    }

    public static boolean isLifecycleRunning() {
        return lifecycleRunning;
    }
}
