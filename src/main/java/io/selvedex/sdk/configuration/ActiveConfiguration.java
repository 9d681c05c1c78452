/*
 * Runs SDK commands once initialization has succeeded: events and user properties go to domain
 * actions, while session, deeplink and periodic work go through trackers built over the shared
 * data registry and app context. The dispatcher calls one method per command and then
 * afterCommand, which starts the event sending job. A pause records the session end, schedules a
 * delayed end_session event, sends pending events and flushes the registry.
 */
package io.selvedex.sdk.configuration;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.AppComponents;
import io.selvedex.sdk.component.DeeplinkRegistry;
import io.selvedex.sdk.component.SdkLogger;
import io.selvedex.sdk.component.launch.LaunchDeps;
import io.selvedex.sdk.component.launch.LaunchState;
import io.selvedex.sdk.component.launch.LaunchState.PeriodicTask;
import io.selvedex.sdk.component.launch.ReferrerTracker;
import io.selvedex.sdk.component.launch.SessionTracker;
import io.selvedex.sdk.config.SdkFlags;
import io.selvedex.sdk.param.ParamKey;
import io.selvedex.sdk.param.ParamValue;
import io.selvedex.sdk.storage.DataRegistry;
import io.selvedex.sdk.domain.DomainContext;
import io.selvedex.sdk.domain.b.EventSendingJobAction;
import io.selvedex.sdk.domain.b.FlushAction;
import io.selvedex.sdk.domain.b.QueueAction;
import io.selvedex.sdk.domain.b.SaveEventAction;
import io.selvedex.sdk.domain.b.SendPendingEventsAction;
import io.selvedex.sdk.domain.b.WifiCallbackAction;
import io.selvedex.sdk.domain.c.EventBuilder;
import io.selvedex.sdk.domain.c.ParamQueue;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.utils.DateUtils;

import java.util.Map;
import java.util.Timer;

public final class ActiveConfiguration implements ConfigurationState {
    private DataRegistry settings;
    private SdkLogger logger;
    private Context appContext;
    private DomainContext domain;
    private ReferrerTracker referrerTracker;
    private SessionTracker sessionTracker;
    private LaunchDeps launchDeps;
    private LaunchState launchState;

    /**
     * Throws ComponentException when the registry or context can't be obtained, and
     * InitializingConfiguration then disables the SDK rather than installing this state. A flush
     * that DateUtils.shouldFlush finds due runs once at creation.
     */
    public ActiveConfiguration(AppComponents components, SdkLogger logger, DomainContext domain) throws AppComponents.ComponentException {
        this.logger = logger;
        settings = components.getDataRegistry();
        appContext = components.getContext();
        this.domain = domain;
        referrerTracker = new ReferrerTracker(settings, appContext);
        sessionTracker = new SessionTracker(this, settings, referrerTracker);
        launchDeps = new LaunchDeps(this, settings);
        launchState = new LaunchState(this, settings, domain);
        if (DateUtils.shouldFlush(appContext)) {
            (new FlushAction(domain)).flush();
        }
    }

    @Override
    public void saveUserPropertyWithoutEvent(ParamQueue properties) {
        (new QueueAction(domain)).enqueue(properties);
    }

    @Override
    public void initialize(Context context, String appKey, String secretKey) {
        // Already initialized, so a repeated INITIALIZE only logs a warning.
        AbxLog.w(String.format("현재상태 : %s 에서는 %s 명령을 수행할 수 없습니다. 호출은 무시됩니다.", "Active", "initialize"), true);
    }

    @Override
    public void registerNetworkCallback() {
        WifiCallbackAction action = new WifiCallbackAction(this.domain);
        action.service.registerWifiCallback();
    }

    @Override
    public void saveUserProperty(final ParamQueue properties) {
        // Properties are queued before the user_property_changed event is saved.
        this.saveUserPropertyWithoutEvent(properties);
        logEvent(new EventBuilder("abx", "user_property_changed", null, 0L, 0L));
    }

    @Override
    public void onPause() {
        sessionTracker.cancelTimer();
        sessionTracker.sessionEndTime = System.currentTimeMillis();
        sessionTracker.config.putDataRegistry(new ParamValue(ParamKey.LONG_LAST_SESSION_END_TIME, sessionTracker.sessionEndTime, 5, sessionTracker.getClass().getName(), true));
        // The session length is taken now, at pause time, not when the task logs the event later.
        final EventBuilder endSessionLog = new EventBuilder("abx", "end_session", sessionTracker.getSessionLength(), CommonUtils.getCurrentUTCInDBFormat());
        sessionTracker.timer = new Timer();
        // EndSessionTask runs 60000 ms after the pause: pausing at time t schedules it for t +
        // 60000 ms.
        sessionTracker.timer.schedule(new SessionTracker.EndSessionTask(sessionTracker, endSessionLog), 60000L);
        if (DateUtils.shouldFlush(appContext)) {
            new FlushAction(domain).flush();
        }
        (new SendPendingEventsAction(domain)).service.sendPendingEvents();
        // Flushed last so the session end time written above and earlier unflushed putDataRegistry
        // writes are persisted during the pause.
        settings.flush();
    }

    @Override
    public void logEvent(EventBuilder event) {
        (new SaveEventAction(domain)).saveEvent(event);
    }

    @Override
    public void afterCommand() {
        // Called by the dispatcher after each command that completes, so saving an event is
        // followed by a sending job run.
        EventSendingJobAction action = new EventSendingJobAction(domain);
        action.service.runEventSendingJob();
    }

    @Override
    public void onResume(Activity activity) {
        sessionTracker.onActivityOpen(activity);
        // the periodic task is scheduled only while the flag is still set, which is cleared right after
        if (SdkFlags.Holder.getInstance().periodicTaskPending.get()) {
            PeriodicTask task = new PeriodicTask(launchState);
            // First run after 60000 ms, then every 60000 ms, on a new Timer that this method keeps
            // no reference to.
            new Timer().schedule(task, 60000L, 60000L);
        }
        SdkFlags.Holder.getInstance().periodicTaskPending.getAndSet(false);
    }

    @Override
    public void putDataRegistry(final ParamValue value) {
        // Writes without flushing; onPause flushes the registry.
        settings.put(value);
    }

    @Override
    public void deeplink(Activity activity) {
        // A link with the SDK's parameters that comes before the session starts is reported by
        // start_session instead.
        if (DateUtils.hasDeeplinkParameter(activity, sessionTracker.store) && !SdkFlags.Holder.getInstance().sessionOpen.get()) return;

        // This check reads launchDeps.store, the same store cleared at the end of this method.
        if (!DateUtils.hasDeeplinkParameter(activity, launchDeps.store)) {
            AbxLog.e("Check selvedex Parameters :: There is no selvedex deeplink parameter in Activity!", true);
            return;
        }

        final Uri uri = DateUtils.getDeeplinkUri(activity);
        if (uri == null) {
            AbxLog.d("deeplink uri is null", true);
            return;
        }

        // Query parameters become the event values, typed by parseValueWithDataType in PREFIX
        // mode.
        final Map<String, Object> query = DateUtils.parseQuery(uri.toString());

        final EventBuilder deeplink = new EventBuilder("abx", "deeplink_open",
                CommonUtils.parseValueWithDataType(query, CommonUtils.FIX_TYPE.PREFIX), 0L, 0L);
        // One event uuid is saved as both the last deeplink id and the last open id.
        launchDeps.config
                .putDataRegistry(new ParamValue(ParamKey.STRING_LAST_DEEPLINK_ID, deeplink.uuid, 5,
                        launchDeps.getClass().getName(), true));

        launchDeps.config
                .putDataRegistry(new ParamValue(ParamKey.STRING_LAST_OPEN_ID, deeplink.uuid, 5,
                        launchDeps.getClass().getName(), true));
        launchDeps.config.logEvent(deeplink);

        // The URI is read again and handed, as a string, to the deeplink registry after the event
        // has been logged.
        final String uriString = DateUtils.getDeeplinkUri(activity).toString();
        DeeplinkRegistry.RegistryHolder.getInstance().handleDeeplink(uriString);

        // Clearing comes last, after the event and the registry have both used the link.
        DateUtils.clearDeeplinkParameter(activity, launchDeps.store);
    }
}
