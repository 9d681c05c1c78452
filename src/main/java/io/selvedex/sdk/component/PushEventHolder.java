package io.selvedex.sdk.component;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A push open that came before events could be posted: the next session opens as push_open with
 * its parameters.
 */
public final class PushEventHolder {
    /**
     * An AtomicBoolean lets one caller claim the pending open exactly once, e.g. with
     * compareAndSet(true, false).
     */
    public final AtomicBoolean hasPendingEvent = new AtomicBoolean(false);
    /**
     * Meaningful only while hasPendingEvent is true.
     */
    public Map<String, Object> pendingEventParams;

    public static final class InstanceHolder {
        private static final PushEventHolder instance = new PushEventHolder();

        public static PushEventHolder getInstance() {
            return instance;
        }
    }
}
