/*
 * Bundles the configuration state and the data registry into one holder whose public fields can be
 * reassigned.
 */
package io.selvedex.sdk.component.launch;

import io.selvedex.sdk.configuration.ConfigurationState;
import io.selvedex.sdk.storage.DataRegistry;

public final class LaunchDeps {

    public ConfigurationState config;
    public DataRegistry store;
    public LaunchDeps(ConfigurationState config, DataRegistry store){
        this.config = config;
        this.store = store;
    }

}
