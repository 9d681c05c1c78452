package io.selvedex.sdk.component;

import java.util.TimerTask;

/**
 * The TIME mode's timer task: sends what is queued.
 */
public final class EventUploadTask extends TimerTask {
    private final EventUploadConfig config;

    public EventUploadTask(EventUploadConfig config) {
        this.config = config;
    }

    @Override
    public void run() {
        // The timer can fire before a processor is set; that tick then sends nothing.
        if (config.processor != null) {
            new EventProcessorTask(config.processor).run();
        }
    }
}
