/*
 * Holds a DomainContext and turns clear into a call to its requestGdprForgetMe, returning null as
 * the Void result.
 */
package io.selvedex.sdk.domain.b;

import io.selvedex.sdk.domain.DomainContext;

/**
 * Clear action
 */
public final class ClearAction {

    private DomainContext service = null;


    public ClearAction(DomainContext service) {
        this.service = service;
    }


    public final Void clear() {
        service.requestGdprForgetMe();
        return null;
    }
}
