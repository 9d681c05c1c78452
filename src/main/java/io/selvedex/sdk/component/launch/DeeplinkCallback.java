/*
 * Receives the outcome of the deferred deeplink request made on first open: a success hands the
 * returned URL to the deeplink dispatcher, and a failure only logs the error code.
 */
package io.selvedex.sdk.component.launch;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.DeeplinkDispatcher;
import io.selvedex.sdk.network.ApiConnectionManager;

final class DeeplinkCallback implements ApiConnectionManager.ConnectionCallback {
    final ReferrerTracker tracker;
    DeeplinkCallback(ReferrerTracker tracker){
        this.tracker = tracker;
    }
    @Override
    public final void onSuccess(String url, int responseCode) {
        AbxLog.d("Terminated FirstOpen", true);
        AbxLog.i("API getDeferredDeeplink connectSuccess !! " + url, true);
        DeeplinkDispatcher dispatcher = DeeplinkDispatcher.Holder.getInstance();
        // Delivery is posted to the dispatcher's handler, not run here, so it executes on that
        // handler's thread instead of the network callback's.
        dispatcher.handler.post(new DeeplinkDispatcher.DeliverTask(dispatcher, url));
    }

    @Override
    public final void onFailure(int error) {
        AbxLog.d("Terminated FirstOpen", true);
        AbxLog.w("API getDeferredDeeplink connectFail !! ", true);
        AbxLog.d("DeferredDeeplink responseCode : " + error, true);
    }
}
