/*
 * Holds a DomainContext and hands each ParamQueue given to enqueue, as is, to its
 * saveUserProperties, returning null as the Void result.
 */
package io.selvedex.sdk.domain.b;

import io.selvedex.sdk.domain.DomainContext;
import io.selvedex.sdk.domain.c.ParamQueue;

/**
 * Queue action
 */
public final class QueueAction {

    private DomainContext service = null;


    public QueueAction(DomainContext service) {
        this.service = service;
    }


    public final Void enqueue(ParamQueue queue) {
        service.saveUserProperties(queue);
        return null;
    }
}
