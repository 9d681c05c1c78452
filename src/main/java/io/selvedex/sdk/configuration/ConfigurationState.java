/*
 * Commands each SDK lifecycle state answers; the dispatcher forwards every command to whichever
 * implementation is current and calls afterCommand after each one that completes without an
 * exception.
 */
package io.selvedex.sdk.configuration;

import android.app.Activity;
import android.content.Context;

import io.selvedex.sdk.param.ParamValue;
import io.selvedex.sdk.domain.c.EventBuilder;
import io.selvedex.sdk.domain.c.ParamQueue;

public interface ConfigurationState {

    void afterCommand();

    void initialize(Context context, String appKey, String secretKey);

    void registerNetworkCallback();

    void onResume(Activity activity);

    void onPause();

    void saveUserProperty(final ParamQueue queue);

    void saveUserPropertyWithoutEvent(final ParamQueue queue);

    void putDataRegistry(final ParamValue store);

    void logEvent(final EventBuilder log);

    void deeplink(Activity activity);
}
