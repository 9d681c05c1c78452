package io.selvedex.sdk.component;

import io.selvedex.sdk.device.StandardEventFilter;

/**
 * Hands events to the jobs, and keeps start_session and end_session alternating.
 */
public final class SessionTracker {
    /**
     * Static and guarded by the class lock, so every tracker shares one alternation.
     */
    static String lastSessionEvent;

    public final StandardEventFilter eventFilter;
    public final EventJobs eventJobs;

    public SessionTracker(StandardEventFilter eventFilter, EventJobs eventJobs) {
        this.eventFilter = eventFilter;
        this.eventJobs = eventJobs;
    }

    /** A session event of the SDK's that repeats the previous one (two starts, two ends) is a duplicate. */
    public static synchronized boolean isDuplicated(String group, String name) {
        // Custom events and other SDK events never count as duplicates and leave the last session
        // event unchanged.
        if (!"abx".equals(group) || !("start_session".equals(name) || "end_session".equals(name))) {
            return false;
        }
        // e.g. start, start gives false then true; start, end, end gives false, false, true.
        if (name.equals(lastSessionEvent)) {
            return true;
        }
        lastSessionEvent = name;
        return false;
    }
}
