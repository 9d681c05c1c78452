package io.selvedex.sdk.domain;

import io.selvedex.sdk.domain.c.EventBuilder;
import io.selvedex.sdk.domain.c.ParamQueue;

/**
 * The SDK's work behind the configuration states, reached through the domain actions
 * (RepositoryImpl).
 */
public interface DomainContext {
    /**
     * Implementations do this work when the domain actions call them; no method returns a result.
     */
    void requestGdprForgetMe();

    void flushEvents();

    void saveUserProperties(ParamQueue paramQueue);

    void syncAppConfig();

    void saveEvent(EventBuilder eventBuilder);

    void loadAppConfig();

    void sendPendingEvents();

    void registerWifiCallback();

    void runEventSendingJob();
}
