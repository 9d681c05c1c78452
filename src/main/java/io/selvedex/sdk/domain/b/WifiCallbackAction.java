package io.selvedex.sdk.domain.b;

import io.selvedex.sdk.domain.DomainContext;

/**
 * Holds the domain context for registering the network callback.
 */
public final class WifiCallbackAction {

    /**
     * Null until the constructor runs; nothing here checks the context for null.
     */
    public DomainContext service = null;


    /**
     * Keeps the given context in a public mutable field; callers may replace it later.
     */
    public WifiCallbackAction(DomainContext service) {
        this.service = service;
    }
}
