/*
 * Lets a configuration state swap the current state, hand over loaded settings and reach shared
 * components.
 */
package io.selvedex.sdk.configuration;

import io.selvedex.sdk.component.AppComponents;
import io.selvedex.sdk.storage.DataRegistry;

public interface ConfigurationHost {

    void setConfiguration(ConfigurationState configurationState);

    void applySettings(final DataRegistry registry);

    AppComponents getComponent();
}
