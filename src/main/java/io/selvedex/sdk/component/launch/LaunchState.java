package io.selvedex.sdk.component.launch;

import io.selvedex.sdk.configuration.ConfigurationState;
import io.selvedex.sdk.storage.DataRegistry;
import io.selvedex.sdk.domain.DomainContext;

/**
 * Holds the dependencies and cached daily-open state that the timer task in LaunchState$1 reads
 * and updates.
 */
public final class LaunchState {

    ConfigurationState config;
    DataRegistry store;
    DomainContext appInfo;
    String lastOpenDate = null;
    /**
     * Null until first loaded from storage; a Boolean so "not loaded yet" differs from false.
     */
    Boolean firstOpenSent;


    public LaunchState(ConfigurationState config, DataRegistry store, DomainContext appInfo){
        this.config = config;
        this.store = store;
        this.appInfo = appInfo;
    }

}
