package io.selvedex.sdk.component;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of whether the OS lets the app show notifications (NotificationChecker posts it).
 */
public final class OsPushObservable {
    /**
     * Copy-on-write so observers can be added or removed while a post is iterating over them.
     */
    public final List<IObserver<Boolean>> observers = new CopyOnWriteArrayList<>();

    public static final class InstanceHolder {
        private static final OsPushObservable instance = new OsPushObservable();

        public static OsPushObservable getInstance() {
            return instance;
        }
    }
}
