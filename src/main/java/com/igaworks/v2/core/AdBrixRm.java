package com.igaworks.v2.core;

/**
 * The SDK's facade types that the app and the SDK use.
 */
public class AdBrixRm {

    /**
     * Told of a deferred deeplink.
     */
    public interface DeferredDeeplinkListener {
        void onReceiveDeferredDeeplink(String deeplink);
    }

    /** How many queued events send a batch (CoreWrapper.setCountInterval). */
    public enum SelveDexEventUploadCountInterval {
        /**
         * getValue is the count handed on: 10, 30 or 60 events.
         */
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
        /**
         * getValue is in seconds: 30, 60 or 120.
         */
        MIN(30), NORMAL(60), MAX(120);

        private final int value;

        SelveDexEventUploadTimeInterval(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Told of the deeplink of a touched local push (PushController.setLocalPushListener). */
    public interface onTouchLocalPushListener {
        void onTouchLocalPush(String deeplink);
    }

    /** Told of the deeplink of a touched remote push (PushController.setRemotePushListener). */
    public interface onTouchRemotePushListener {
        void onTouchRemotePush(String deeplink);
    }

    /** A push shown with the big text style (PushController.sendBigTextPush). */
    public static class BigTextPushProperties {
        /**
         * eventId serves as both the notification id and the key of the duplicate check, so a
         * reused id is refused.
         */
        public int eventId;
        public String title;
        public String contentText;
        public String bigContentTitle;
        public String bigText;
        public String summaryText;
        /**
         * Handed on when the push is touched. It may be null.
         */
        public String deepLinkUri;
    }

    /** A push shown with the big picture style; the picture is read from bigPictureUrl. */
    public static class BigPicturePushProperties {
        public int eventId;
        public String title;
        public String contentText;
        public String bigContentTitle;
        public String summaryText;
        /**
         * If the picture can't be read or decoded, the push is shown without the big picture
         * style.
         */
        public String bigPictureUrl;
        public String deepLinkUri;
    }
}
