package io.selvedex.sdk.domain.b;

import io.selvedex.sdk.domain.DomainContext;

/**
 * Holder object for service D
 */
public final class ServiceHolderD {

    public DomainContext service = null;


    /**
     * Keeps the given context in a public mutable field; callers may replace it later.
     */
    public ServiceHolderD(DomainContext service) {
        this.service = service;
    }
}
