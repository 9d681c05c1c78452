package io.selvedex.sdk.component;

/**
 * Sends the processor's queued events as one batch.
 */
public final class EventProcessorTask implements Runnable {
    private final EventProcessor processor;

    public EventProcessorTask(EventProcessor processor) {
        this.processor = processor;
    }

    /**
     * Sends on the calling thread; any scheduling is left to the caller.
     */
    @Override
    public void run() {
        processor.sendEvents();
    }
}
