package io.selvedex.sdk.domain.b;

import io.selvedex.sdk.domain.DomainContext;

/**
 * Holder object for service B
 */
public final class ServiceHolderB {

    public DomainContext service = null;


    /**
     * Keeps the given context in a public mutable field; callers may replace it later.
     */
    public ServiceHolderB(DomainContext service) {
        this.service = service;
    }
}
