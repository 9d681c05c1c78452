package io.selvedex.sdk.component;

import java.util.Timer;

/**
 * When queued events are sent: in COUNT mode after each command once enough are queued, in TIME
 * mode every timeInterval seconds (CoreWrapper.setCountInterval / setTimeInterval).
 */
public final class EventUploadConfig {

    public enum UploadMode {
        COUNT, TIME
    }

    /**
     * Volatile so a change made by one thread's setter is seen by the timer's thread without a
     * lock.
     */
    public volatile UploadMode uploadMode = UploadMode.COUNT;
    public volatile int countInterval = 30;
    public volatile int timeInterval = 60;
    /** The TIME mode's repeating upload, made once. */
    public Timer timer;
    /** The processor whose queue the timer sends. */
    EventProcessor processor;

    /**
     * Holder idiom: the instance is made on the first getInstance call, safely across threads by
     * class initialisation.
     */
    public static final class InstanceHolder {
        private static final EventUploadConfig instance = new EventUploadConfig();

        public static EventUploadConfig getInstance() {
            return instance;
        }
    }
}
