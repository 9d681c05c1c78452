/*
 * Holds a DomainContext and turns refresh into a call to its syncAppConfig, with null as the Void
 * result.
 */
package io.selvedex.sdk.domain.b;

import io.selvedex.sdk.domain.DomainContext;

/**
 * Refresh action
 */
public final class RefreshAction {

    private DomainContext service = null;


    public RefreshAction(DomainContext service) {
        this.service = service;
    }


    public final Void refresh() {
        service.syncAppConfig();
        return null;
    }
}
