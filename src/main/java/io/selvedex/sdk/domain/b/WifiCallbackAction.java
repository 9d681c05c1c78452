package io.selvedex.sdk.domain.b;

import io.selvedex.sdk.domain.DomainContext;

/**
 * Holder object for service C
 */
public final class ServiceHolderC {

    public DomainContext service = null;


    /**
     * Keeps the given context in a public mutable field; callers may replace it later.
     */
    public ServiceHolderC(DomainContext service) {
        this.service = service;
    }
}
