/*
 * Holds a DomainContext and forwards the EventBuilder given to saveEvent straight to the context's
 * own saveEvent, returning null as the Void result.
 */
package io.selvedex.sdk.domain.b;

import io.selvedex.sdk.domain.DomainContext;
import io.selvedex.sdk.domain.c.EventBuilder;

/**
 * Save event action
 */
public final class SaveEventAction {

    private DomainContext service = null;


    public SaveEventAction(DomainContext service) {
        this.service = service;
    }


    public final Void saveEvent(EventBuilder eventBuilder) {
        service.saveEvent(eventBuilder);
        return null;
    }
}
