package io.selvedex.sdk.component;

import io.selvedex.sdk.domain.c.EventPayload;

/**
 * The event jobs RepositoryImpl runs on its processor.
 */
public final class EventJobs {
    public final EventProcessor eventProcessor;

    public static final class JobException extends Exception {
    }

    public EventJobs(EventProcessor eventProcessor) throws JobException {
        // A null processor is refused here, so later calls need no check.
        if (eventProcessor == null) throw new JobException();
        this.eventProcessor = eventProcessor;
    }

    public void addEvent(EventPayload event, boolean isStandardEvent) {
        eventProcessor.addEvent(event, isStandardEvent);
    }

    /** Sends the queue now, whatever the upload mode. */
    public void flush() {
        // run is called directly, so the send starts on the caller's thread.
        new EventProcessorTask(eventProcessor).run();
    }

    /** Sends what is left unsent, if anything. */
    public void sendPending() {
        // An empty queue starts no task.
        if (!eventProcessor.eventQueue.isEmpty()) {
            flush();
        }
    }
}
