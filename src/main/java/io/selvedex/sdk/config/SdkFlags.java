package io.selvedex.sdk.config;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 현재 SDK의 동작 상태를 나타내는 Flag 모음입니다.
 */
public final class SdkFlags {

    /**
     * SDK 자체의 일시정지 설정값 입니다.
     */
    public AtomicBoolean paused = new AtomicBoolean(); // default : false
    /**
     * SDK 자체의 모든 기능 중지 설정값 입니다.
     */
    public AtomicBoolean allStopped = new AtomicBoolean(); // default : false
    /**
     * The server refused the app key (ApiConnectionManager).
     */
    public AtomicBoolean appKeyRejected = new AtomicBoolean(); // default : false
    public AtomicBoolean sessionStarted = new AtomicBoolean(false); // default : false

    public AtomicBoolean debugMode = new AtomicBoolean(false); // default : false
    public AtomicBoolean gdprForgetMe = new AtomicBoolean(false); // default : false
    public AtomicBoolean gdprForgetMeSynced = new AtomicBoolean(false); // default : false

    public AtomicBoolean pushEnabled = new AtomicBoolean(false); // default: false
    public AtomicBoolean uploading = new AtomicBoolean(false);

    /**
     * True until the first resume schedules the daily first-open check; the only flag here whose
     * default is true.
     */
    public AtomicBoolean periodicTaskPending = new AtomicBoolean(true);

    /** From start_session until end_session. */
    public AtomicBoolean sessionOpen = new AtomicBoolean(false); // default: false

    /** An activity of the app is resumed (CoreWrapper.onResume / onPause). */
    public AtomicBoolean inForeground = new AtomicBoolean(false);
    /** initialize ended in the active state. */
    public AtomicBoolean sdkInitialized = new AtomicBoolean(false);
    /** A session has started, so events can be posted; until then a push open is held. */
    public AtomicBoolean readyForEvents = new AtomicBoolean(false);

    /**
     * The instance is created when Holder is first used, so reading getInstance() needs no locking
     * and every caller shares one set of flags.
     */
    public final static class Holder {
        private static final SdkFlags instance = new SdkFlags();
        public static SdkFlags getInstance() {
            return instance;
        }
    }

    private SdkFlags() { }

}
