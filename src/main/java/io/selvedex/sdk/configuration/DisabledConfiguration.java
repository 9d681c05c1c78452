/*
 * Terminal state for a disabled SDK: every command only logs a warning and has no other effect. It
 * is installed by the GDPR forget-me command, and by InitializingConfiguration when a key is
 * invalid, forget-me is stored or components can't be built.
 */
package io.selvedex.sdk.configuration;

import android.app.Activity;
import android.content.Context;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.SdkLogger;
import io.selvedex.sdk.param.ParamValue;
import io.selvedex.sdk.domain.c.EventBuilder;
import io.selvedex.sdk.domain.c.ParamQueue;

public final class DisabledConfiguration implements ConfigurationState {
    private SdkLogger logger;
    private String reason;

    /**
     * Logs the reason once as an error when the state is created; getComponent() must return
     * components, since its logger is read here.
     */
    public DisabledConfiguration(ConfigurationHost configHandler, String reason) {
        logger = configHandler.getComponent().getLogger();
        this.reason = reason;
        AbxLog.e("ABX SDK가 Disabled 되었습니다. 이유는 = ".concat(String.valueOf(reason)), true);
    }

    @Override
    public void initialize(Context context, String appKey, String secretKey) {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", true);
    }

    @Override
    public void saveUserProperty(ParamQueue properties) {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", true);
    }

    @Override
    public void saveUserPropertyWithoutEvent(ParamQueue properties) {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", true);
    }

    @Override
    public void onPause() {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void onResume(Activity activity) {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void registerNetworkCallback() {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    /**
     * The dispatcher calls this after every completed command, so each command against this state
     * logs two warnings, e.g. LOG_EVENT gives one from logEvent and one here.
     */
    @Override
    public void afterCommand() {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void logEvent(EventBuilder event) {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", true);
    }

    @Override
    public void putDataRegistry(ParamValue value) {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }

    @Override
    public void deeplink(Activity activity) {
        AbxLog.w("Disabled된 ABX SDK의 Method가 호출되었습니다.", false);
    }
}
