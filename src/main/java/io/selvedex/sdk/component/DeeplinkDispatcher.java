/*
 * DeliverTask parses a raw platform reply and calls each DDLRegistry observer. run itself switches
 * no thread, so observers are on the main thread only when the task is posted through this
 * dispatcher's main-looper handler.
 */
package io.selvedex.sdk.component;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the deferred deeplink of the platform reply to DDLRegistry's observers on the main thread.
 */
public final class DeeplinkDispatcher {
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static final class Holder {
        private static final DeeplinkDispatcher instance = new DeeplinkDispatcher();

        public static DeeplinkDispatcher getInstance() {
            return instance;
        }
    }

    /** Reads {"deeplink": ...}; a reply without one posts nothing. */
    public static final class DeliverTask implements Runnable {
        private final DeeplinkDispatcher dispatcher;
        private final String response;

        public DeliverTask(DeeplinkDispatcher dispatcher, String response) {
            this.dispatcher = dispatcher;
            this.response = response;
        }

        @Override
        public void run() {
            try {
                String deeplink = new JSONObject(response).optString("deeplink", "");
                // optString turns a JSON null into the string "null", so that string, an empty
                // value and a missing key all count as no deeplink. For example, {"deeplink":null}
                // notifies no one.
                if (deeplink.isEmpty() || "null".equals(deeplink)) return;
                for (IObserver<String> observer : DDLRegistry.InstanceHolder.getInstance().observers) {
                    observer.update(deeplink);
                }
            } catch (JSONException e) {
                AbxLog.w("Deferred deeplink reply is not JSON: " + response, true);
            }
        }
    }
}
