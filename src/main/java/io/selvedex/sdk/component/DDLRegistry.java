package io.selvedex.sdk.component;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of the deferred deeplink that the platform request returns.
 */
public final class DDLRegistry {
    /**
     * Copy-on-write, so observers can be added or removed while a delivery is looping over them.
     */
    public final List<IObserver<String>> observers = new CopyOnWriteArrayList<>();

    public static final class InstanceHolder {
        private static final DDLRegistry instance = new DDLRegistry();

        public static DDLRegistry getInstance() {
            return instance;
        }
    }
}
