package com.igaworks.v2.core;

/**
 * The SDK's facade types that the app and the SDK use.
 */
public class AdBrixRm {

    public interface DeferredDeeplinkListener {
        void onReceiveDeferredDeeplink(String deeplink);
    }

    /** How many queued events send a batch (CoreWrapper.setCountInterval). */
    public enum SelveDexEventUploadCountInterval {
        MIN(10), NORMAL(30), MAX(60);

        private final int value;

        SelveDexEventUploadCountInterval(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How many seconds pass between batches (CoreWrapper.setTimeInterval). */
    public enum SelveDexEventUploadTimeInterval {
        MIN(30), NORMAL(60), MAX(120);

        private final int value;

        SelveDexEventUploadTimeInterval(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
