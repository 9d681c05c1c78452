/*
 * A process-wide list of deeplink observers. handleDeeplink calls each observer in turn on the
 * caller's thread.
 */
package io.selvedex.sdk.component;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Posts each deeplink the SDK opens with to the app's observers.
 */
public final class DeeplinkRegistry {
    /**
     * A copy-on-write list lets observers be added or removed while a dispatch is looping over it.
     */
    public final List<IObserver<String>> observers = new CopyOnWriteArrayList<>();

    public static final class RegistryHolder {
        private static final DeeplinkRegistry instance = new DeeplinkRegistry();

        public static DeeplinkRegistry getInstance() {
            return instance;
        }
    }

    public void handleDeeplink(String deeplink) {
        for (IObserver<String> observer : observers) {
            observer.update(deeplink);
        }
    }
}
