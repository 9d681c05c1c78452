/*
 * Handles commands before the SDK is set up: initialize checks and stores both keys, loads and
 * refreshes app configuration, hands the settings to the host, then either disables the SDK for a
 * stored forget-me request or starts the device collectors and installs ActiveConfiguration. Each
 * failure path shown hands the host a DisabledConfiguration instead. Until then property and event
 * calls are dropped, while lifecycle, deeplink, registry and network calls throw SdkException,
 * which the dispatcher logs as a warning.
 */
package io.selvedex.sdk.configuration;

import android.app.Activity;
import android.content.Context;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.AppComponents;
import io.selvedex.sdk.component.SdkLogger;
import io.selvedex.sdk.config.SdkFlags;
import io.selvedex.sdk.device.BaseCollector;
import io.selvedex.sdk.device.CollectCallback;
import io.selvedex.sdk.param.ParamKey;
import io.selvedex.sdk.param.ParamValue;
import io.selvedex.sdk.storage.DataRegistry;
import io.selvedex.sdk.domain.DomainContext;
import io.selvedex.sdk.domain.b.ClearAction;
import io.selvedex.sdk.domain.b.LoadAppConfigAction;
import io.selvedex.sdk.domain.b.RefreshAction;
import io.selvedex.sdk.domain.a.SdkException;
import io.selvedex.sdk.domain.c.EventBuilder;
import io.selvedex.sdk.domain.c.ParamQueue;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class InitializingConfiguration implements ConfigurationState {

    private DomainContext domain;
    private SdkLogger logger;
    private ConfigurationHost host;
    private AppComponents components;
    private DataRegistry settings;

    public InitializingConfiguration(ConfigurationHost handler, DomainContext domain) {
        this.host = handler;
        components = handler.getComponent();
        logger = handler.getComponent().getLogger();
        this.domain = domain;
    }

    /**
     * The exception text becomes the disable reason; the host switches states, so later commands
     * reach the disabled state.
     */
    private void disable(Exception e) {
        final DisabledConfiguration config = new DisabledConfiguration(host, e.toString());
        host.setConfiguration(config);
    }

    /**
     * Both collectors are obtained before any collect call, so a ComponentException from either
     * disables the SDK before collection starts; callbacks are attached only after collect has
     * been called on each.
     */
    private void startCollectors() {
        List<BaseCollector> collectors;
        try {
            collectors = new ArrayList<>();
            collectors.add(components.getPrimaryCollector());
            collectors.add(components.getSecondaryCollector());
            for (final BaseCollector collector: collectors) {
                collector.collect();
            }

            for (final BaseCollector collector: collectors) {
                collector.setCallback(new CollectCallback() {
                    @Override
                    public void run() {
                        AbxLog.d("프로바이더 초기화에 성공했습니다.-" + collector.getClass().getName(), true);
                    }
                });
            }
        } catch (AppComponents.ComponentException componentException) {
            AbxLog.e("컴포넌트를 만들지 못했습니다.", true);
            disable(componentException);
        }
    }

    @Override
    public void initialize(Context context, String appKey, String secretKey) {
        AbxLog.d("Trying to initialize Selvedex Remastered SDK", true);
        AbxLog.d("SDK Version :: 2.0.0.8", true);
        // The context is set before the key checks, so it is stored even when a key is rejected.
        components.setContext(context);

        // Both keys must be exactly 22 characters; a bad key disables the state and ends here.
        if (!CommonUtils.isNullOrEmpty(appKey) && appKey.length() == 22) {
            if (!CommonUtils.isNullOrEmpty(secretKey) && secretKey.length() == 22) {
                AbxLog.d("Both AppKey and SecretKey are valid", true);
                settings = null;
                try {
                    settings = components.getDataRegistry();
                } catch (AppComponents.ComponentException ex) {
                    logger.error(ex.toString());
                }

                // Both keys are written and flushed together, before the config load below.
                settings.put(new ParamValue(ParamKey.STRING_APPKEY, appKey, 5, "Initializing", false));
                settings.put(new ParamValue(ParamKey.STRING_SECRETKEY, secretKey, 5, "Initializing", false));
                settings.flush();
            } else {
                AbxLog.e("SecretKey가 길이 22의 문자열이 아닙니다.", true);
                disable(new Exception("Invalid SecretKey"));
                return;
            }
        } else {
            AbxLog.e("AppKey가 길이 22의 문자열이 아닙니다.", true);
            disable(new Exception("Invalid AppKey"));
            return;
        }

        (new LoadAppConfigAction(domain)).service.loadAppConfig();

        (new RefreshAction(domain)).refresh();

        // applySettings sets the forget-me flags from this registry, so it has to run before the
        // check below.
        host.applySettings(settings);

        // Whether synced or not, a forget-me request disables the SDK; only the unsynced case also
        // clears local data first.
        if (SdkFlags.Holder.getInstance().gdprForgetMe.get()) {
            // SDK의 기능동작만 멈추고 서버로 sync가 되지 않는 상태
            if (!SdkFlags.Holder.getInstance().gdprForgetMeSynced.get()) {
                (new ClearAction(domain)).clear();
            }

            disable(new Exception("GDPR FORGET ME 상태입니다."));
            return;
        }

        // Collectors start only after the keys and the forget-me check have passed.
        startCollectors();

        try {
            host.setConfiguration(new ActiveConfiguration(components, logger, domain));
            // The global initialized flag is set only after the active state has been built and
            // installed.
            SdkFlags.Holder.getInstance().sdkInitialized.getAndSet(true);
            AbxLog.d("Result of initializing Selvedex SDK : Success", true);
        } catch (AppComponents.ComponentException ex) {
            AbxLog.e("컴포넌트를 만들지 못했습니다.", true);
            disable(ex);
        }
    }

    /**
     * No-ops: properties and events arriving before the active state exists are dropped, and
     * afterCommand has no job to run.
     */
    @Override
    public void afterCommand() {
    }

    @Override
    public void saveUserProperty(ParamQueue properties) {
    }

    @Override
    public void saveUserPropertyWithoutEvent(ParamQueue properties) {
    }

    @Override
    public void logEvent(EventBuilder event) {
    }

    /**
     * Throwing SdkException makes the dispatcher log a warning and skip afterCommand instead of
     * treating this as an error.
     */
    @Override
    public void onPause() {
        throw new SdkException();
    }

    @Override
    public void onResume(Activity activity) {
        throw new SdkException();
    }

    @Override
    public void registerNetworkCallback() {
        throw new SdkException();
    }

    @Override
    public void putDataRegistry(ParamValue value) {
        throw new SdkException();
    }

    @Override
    public void deeplink(Activity activity) {
        throw new SdkException();
    }
}
