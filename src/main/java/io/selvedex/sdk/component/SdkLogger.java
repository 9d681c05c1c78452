package io.selvedex.sdk.component;

/**
 * The components' logger, handed out by AppComponents.getLogger().
 */
public final class SdkLogger {

    /**
     * Debug lines pass false to AbxLog's second argument, warnings and errors pass true.
     */
    public void log(String message) {
        AbxLog.d(message, false);
    }

    public void warn(String message) {
        AbxLog.w(message, true);
    }

    public void error(String message) {
        AbxLog.e(message, true);
    }
}
