package io.selvedex.sdk.domain.b;

import io.selvedex.sdk.domain.DomainContext;

/**
 * Holder object for service A
 */
public final class ServiceHolderA {

    public DomainContext service = null;


    /**
     * Keeps the given context in a public mutable field; callers may replace it later.
     */
    public ServiceHolderA(DomainContext service) {
        this.service = service;
    }
}
