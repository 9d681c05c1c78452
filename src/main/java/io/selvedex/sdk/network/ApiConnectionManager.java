/*
 * Runs an ApiRequest and routes its outcome to a ConnectionCallback. A success goes to onSuccess,
 * while the pause state, a 400 response and other errors go to onFailure. Two cases are retried
 * through scheduleRetry, which calls handleRequest again from a Timer thread after 10 seconds: a
 * 2xx whose body is exactly a null deeplink JSON, and a 404 or 501–599 status. State is shared
 * through the SdkFlags singleton. Its paused flag gates each attempt, and a 400 sets paused,
 * allStopped and appKeyRejected and installs a DisabledConfiguration.
 */
package io.selvedex.sdk.network;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.configuration.ConfigurationDispatcher;
import io.selvedex.sdk.configuration.DisabledConfiguration;
import io.selvedex.sdk.config.SdkFlags;

import java.util.Timer;
import java.util.TimerTask;

public final class ApiConnectionManager {
    private final int maxRetries = 3;
    /**
     * Counts the retries already started and is package-private; it is only incremented, inside
     * the timer task, before handleRequest runs again.
     */
    int retryCount = 0;
    /**
     * Holds the most recent Timer; each retry replaces it, so scheduleRetry can cancel only the
     * latest one.
     */
    private Timer retryTimer;
    public ConnectionCallback listener;

    public ApiConnectionManager(ConnectionCallback listener) {
        this.listener = listener;
    }

    public interface ConnectionCallback {
        void onSuccess(String serverResponse, int status_code);

        void onFailure(int status_code);
    }


    /**
     * Retries at most maxRetries times, 10 seconds apart, each on a fresh Timer that ends after its
     * one run. After the limit the listener gets onFailure with the last status. retryCount is never
     * reset, so the limit spans the manager's lifetime.
     */
    private void scheduleRetry(final ApiRequest request) {
        if (retryCount >= maxRetries) {
            if (retryTimer != null) {
                retryTimer.cancel();
            }
            AbxLog.d("ApiConnectionManager retry failed. Skip retry uploading events.", true);

            // Reports the status of the last attempt, so a 2xx null-deeplink response ends in
            // onFailure with a 2xx code.
            listener.onFailure(request.statusCode);

            return;
        }
        retryTimer = new Timer();
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancels this single-use Timer from its own thread, so the Timer thread ends
                // after this run.
                retryTimer.cancel();
                AbxLog.d("ApiConnectionManager retry : (" + (retryCount + 1) + "/" + maxRetries + ")", true);
                // Incremented before handleRequest so the re-entered scheduleRetry sees the new
                // count: counts 0, 1 and 2 each schedule a run, and at 3 the next failure reports
                // onFailure, giving four attempts in all.
                retryCount++;
                handleRequest(request);
            }
        }, 10_000);
    }

    public void handleRequest(final ApiRequest request) {
        // Checked on every attempt, including timer-driven retries, so pausing ends a pending
        // retry chain at its next run with onFailure.
        if (SdkFlags.Holder.getInstance().paused.get()) {
            AbxLog.d("ApiConnectionManager :: Skip request due to pause state", true);
            listener.onFailure(request.statusCode);
            return;
        }
        final String serverResponse = request.execute();

        if (request.isSuccess()) {
            // A 2xx whose whole body is exactly this JSON is retried rather than delivered; any
            // other body, including null, goes to onSuccess.
            if (serverResponse != null && serverResponse.equals("{\"deeplink\":null}")) {
                scheduleRetry(request);
            } else {
                listener.onSuccess(serverResponse, request.statusCode);
            }
            return;
        }

        // A 404 or 501–599 marks the app key as rejected and retries; 500 is outside this range
        // and falls through to the final failure.
        if (request.isRetryable()) {
            SdkFlags.Holder.getInstance().appKeyRejected.getAndSet(true);
            AbxLog.w("Warning!! :: wrong appkey : " + serverResponse, true);

            scheduleRetry(request);
            return;
        }

        // A 400 is terminal: the paused flag set here makes later handleRequest calls fail at
        // once, and the configuration is switched to a disabled one.
        if (request.isBadRequest()) {
            SdkFlags.Holder.getInstance().paused.getAndSet(true);
            SdkFlags.Holder.getInstance().allStopped.getAndSet(true);
            SdkFlags.Holder.getInstance().appKeyRejected.getAndSet(true);
            AbxLog.w("Warning!! :: Appkey is not valid. " + serverResponse, true);

            AbxLog.d("Broken connection to SelveDexRm. Skip retry uploading events. " + serverResponse, true);
            ConfigurationDispatcher.InstanceHolder.getInstance().setConfiguration(
                    new DisabledConfiguration(ConfigurationDispatcher.InstanceHolder.getInstance(), "SelvedexAllStop"));

            listener.onFailure(request.statusCode);

            return;
        }
        // Any other status fails without a retry, including 500, 3xx and a statusCode left at 0
        // when execute hit an IOException.
        AbxLog.d("Broken connection to SelveDexRm. Skip retry uploading events. " + serverResponse, true);

        listener.onFailure(request.statusCode);
    }
}
