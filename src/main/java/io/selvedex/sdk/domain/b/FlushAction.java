/*
 * Holds a DomainContext and turns flush into a call to its flushEvents, with null as the Void
 * result.
 */
package io.selvedex.sdk.domain.b;

import io.selvedex.sdk.domain.DomainContext;

/**
 * Flush action
 */
public final class FlushAction {

    private DomainContext service = null;


    public FlushAction(DomainContext service) {
        this.service = service;
    }


    public final Void flush() {
        service.flushEvents();
        return null;
    }
}
