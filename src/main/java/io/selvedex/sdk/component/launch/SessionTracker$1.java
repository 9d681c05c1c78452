package io.selvedex.sdk.component.launch;

import io.selvedex.sdk.domain.c.EventBuilder;

import java.util.TimerTask;

/**
 * Delayed task that ends the session when the app stays in the background until it fires.
 */
public final class SessionTracker$1 extends TimerTask {

    final SessionTracker tracker;
    final EventBuilder event;
    public SessionTracker$1(SessionTracker tracker, EventBuilder event){
        this.tracker = tracker;
        this.event = event;
    }
    // Sends the pending end_session event if the timer was not cancelled.
    @Override
    public final void run() {
        // A null timer means onActivityOpen or cancelTimer already cancelled it, so nothing is
        // sent.
        if(tracker.timer != null){
            tracker.timer = null;
            tracker.endSession(event);
            // Flushes storage right away so the end state persists even if the process is killed.
            tracker.store.flush();
        }
    }
}
