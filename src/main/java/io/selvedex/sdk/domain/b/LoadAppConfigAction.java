package io.selvedex.sdk.domain.b;

import io.selvedex.sdk.domain.DomainContext;

/**
 * Holds the domain context for the app config load.
 */
public final class LoadAppConfigAction {

    /**
     * Null until the constructor runs; nothing here checks the context for null.
     */
    public DomainContext service = null;


    /**
     * Keeps the given context in a public mutable field; callers may replace it later.
     */
    public LoadAppConfigAction(DomainContext service) {
        this.service = service;
    }
}
