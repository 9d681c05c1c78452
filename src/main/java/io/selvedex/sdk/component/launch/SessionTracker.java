/*
 * Tracks app sessions. On each activity open it first closes a previous session left unended, then
 * starts a new one typed first_open, deeplink_open, push_open or basic_open and logs start_session
 * through the configuration. Session ids, times and the end-sent flag live in fields mirrored to
 * the data registry and are reloaded in the constructor, so state survives restarts. First open is
 * deferred: referrer data is collected, then a dispatched command starts the session and requests
 * a deferred deeplink. The shared sessionOpen flag blocks a second start until endSession clears
 * it.
 */
package io.selvedex.sdk.component.launch;

import android.app.Activity;
import android.net.Uri;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.DeeplinkRegistry;
import io.selvedex.sdk.component.PushEventHolder;
import io.selvedex.sdk.config.SdkFlags;
import io.selvedex.sdk.configuration.ConfigurationDispatcher;
import io.selvedex.sdk.configuration.ConfigurationState;
import io.selvedex.sdk.domain.c.EventBuilder;
import io.selvedex.sdk.domain.c.PlatformPayload;
import io.selvedex.sdk.network.ApiConnectionManager;
import io.selvedex.sdk.network.ApiRequest;
import io.selvedex.sdk.param.ParamKey;
import io.selvedex.sdk.param.ParamValue;
import io.selvedex.sdk.payload.StorageHolder;
import io.selvedex.sdk.storage.DataRegistry;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public final class SessionTracker {

    public ConfigurationState config;
    public DataRegistry store;
    private ReferrerTracker referrerTracker;
    private String lastCreatedSessionId;
    private String lastEndSessionId;
    private long lastSessionCreatedTime;
    public long sessionEndTime;
    /**
     * Guards endSession so one session yields at most one end_session; startSession resets it to
     * false.
     */
    private boolean endSessionSent;

    public SessionTracker(ConfigurationState config, DataRegistry store, ReferrerTracker referrerTracker){
        this.config = config;
        this.store = store;
        this.referrerTracker = referrerTracker;
        this.lastCreatedSessionId = store.getString(ParamKey.STRING_LAST_CREATED_SESSION_ID, null);
        this.lastEndSessionId = store.getString(ParamKey.STRING_LAST_END_SESSION_ID, null);
        this.lastSessionCreatedTime = store.getLong(ParamKey.LONG_LAST_SESSION_CREATED_TIME, 0);
        this.sessionEndTime =store.getLong(ParamKey.LONG_LAST_SESSION_END_TIME, 0);
        this.endSessionSent = store.getBoolean(ParamKey.BOOLEAN_IS_END_SESSION_SENT_LAST);
        this.timer = null;
    }

    private void setLastCreatedSessionId(String id){
        lastCreatedSessionId = id;
        config.putDataRegistry(new ParamValue(ParamKey.STRING_LAST_CREATED_SESSION_ID, lastCreatedSessionId, 5, SessionTracker.class.getName(), true));
    }

    private void startFirstOpen(Map array) {
        // The runnable is handed to the dispatcher under FIRST_OPEN_START_SESSION rather than run
        // directly, so runFirstOpen executes when the dispatcher processes that command.
        ConfigurationDispatcher.InstanceHolder.getInstance().dispatch(ConfigurationDispatcher.Command.FIRST_OPEN_START_SESSION, (Runnable) () -> runFirstOpen(array));
    }

    private void setLastEndSessionId(String id){
        lastEndSessionId = id;
        config.putDataRegistry(new ParamValue(ParamKey.STRING_LAST_END_SESSION_ID, lastEndSessionId, 5, SessionTracker.class.getName(), true));
    }

    private void runFirstOpen(Map array) {
        AbxLog.d("FirstOpen start", true);
        startSession("first_open", array);
        AbxLog.d("FirstOpen finished successfully", true);

        // The deferred deeplink lookup needs the advertising id; without one only a warning is
        // logged and the first-open session stays started.
        String advertisingId = referrerTracker.store.getString(ParamKey.STRING_ADID, null);
        AbxLog.d("getDeferredDeeplink start ::: ", true);

        if(advertisingId != null){
            try {
                ApiConnectionManager api = new ApiConnectionManager(new DeeplinkCallback(referrerTracker));
                String deviceId = new StorageHolder(referrerTracker.store).storage.getString(ParamKey.STRING_ADID, null);
                PlatformPayload payload = new PlatformPayload("and", deviceId);
                // A JSON failure while building the request is logged and swallowed, so first open
                // is not undone.
                ApiRequest request = new ApiRequest(referrerTracker.store, referrerTracker.context).prepare(payload);
                api.handleRequest(request);
            } catch (JSONException e) {
                e.printStackTrace();
                AbxLog.e("Deferred Deeplink Request Error: " + e.getMessage(), true);
            }
        }else {
            AbxLog.w("AdvertisingId null, so cannot get DeferredDeeplink data", true);
        }

    }

    private void startSession(String openType, Map attr) {
        // sessionOpen is set after every session start and cleared by endSession, so a
        // second start is ignored until the session ends.
        if(SdkFlags.Holder.getInstance().sessionOpen.get()) {
            return;
        }

        // A fresh id and creation time are stored before the event is built, so getSessionLength
        // later measures from this moment.
        setLastCreatedSessionId(CommonUtils.randomUUIDWithCurrentTime());
        setLastSessionCreatedTime(System.currentTimeMillis());

        // Null attributes are replaced so the open type can be added; a caller's non-null map is
        // modified in place.
        if(attr == null) {
            attr = new HashMap<String, Object>();
        }

        attr.put("abx:open_type", openType);

        // The gap since the previous session end is passed into the event; it is 0 when no end
        // time was ever stored.
        EventBuilder event = new EventBuilder("abx", "start_session", CommonUtils.parseValueWithDataType(attr, CommonUtils.FIX_TYPE.PREFIX), elapsedSinceSessionEnd(), 0);

        // first_open and deeplink_open record the event uuid under their own key and as the last
        // open id; push_open and basic_open record neither.
        if (openType.equals("first_open")) {
            config.putDataRegistry(new ParamValue(ParamKey.STRING_LAST_FIRSTOPEN_ID,
                    event.uuid,
                    5,
                    SessionTracker.class.getName(),
                    true));
            config.putDataRegistry(new ParamValue(ParamKey.STRING_LAST_OPEN_ID,
                    event.uuid, 5,
                    SessionTracker.class.getName(),
                    true));

        } else if (openType.equals("deeplink_open")) {
            config.putDataRegistry(new ParamValue(ParamKey.STRING_LAST_DEEPLINK_ID,
                    event.uuid,
                    5,
                    SessionTracker.class.getName(),
                    true));
            config.putDataRegistry(new ParamValue(ParamKey.STRING_LAST_OPEN_ID,
                    event.uuid,
                    5,
                    SessionTracker.class.getName(),
                    true));
        }

        config.logEvent(event);

        // Marks the session open and events allowed, then clears the end-sent guard in memory and
        // in the registry so the next endSession will send.
        SdkFlags.Holder.getInstance().sessionOpen.getAndSet(true);
        SdkFlags.Holder.getInstance().readyForEvents.getAndSet(true);
        endSessionSent = false;

        config.putDataRegistry(new ParamValue(ParamKey.BOOLEAN_IS_END_SESSION_SENT_LAST,
                false,
                5,
                SessionTracker.class.getName(),
                true));
    }

    private long elapsedSinceSessionEnd() {
        // Example: an end stored at 1000 ms with now at 61000 ms gives 60000; an end time of 0
        // means none was recorded and yields 0.
        if(sessionEndTime == 0) {
            return 0;
        }

        return System.currentTimeMillis() - sessionEndTime;
    }

    public final void onActivityOpen(Activity activity) {
        // A pending end timer means the app returned before it fired: cancelling it keeps the
        // current session running, and nothing else happens on this open.
        if(timer != null) {
            cancelTimer();
            return;
        }

        if(SdkFlags.Holder.getInstance().sessionOpen.get()) {
            return;
        }

        // A created session whose id was never recorded as ended is closed first, with its length
        // taken from the stored end and creation times.
        if(!CommonUtils.isNullOrEmpty(lastCreatedSessionId) && lastCreatedSessionId != lastEndSessionId) {
            EventBuilder event = new EventBuilder("abx", "end_session", null, 0, this.getSessionLength());
            endSession(event);
        }

        String lastOpenId = referrerTracker.store.getString(ParamKey.STRING_LAST_FIRSTOPEN_ID, null);
        // No stored first-open id means first open was never logged, so referrer collection runs
        // and starts the session through startFirstOpen.
        boolean isFirstOpen = lastOpenId == null;

        if(isFirstOpen) {
            referrerTracker.collectReferrer(this::startFirstOpen);
        }else {
            // A deeplink takes precedence over a pending push event; the link is parsed into
            // session attributes, forwarded to the registry, then cleared.
            if(DateUtils.hasDeeplink(activity, store)) {
                Uri deeplinkIntent = DateUtils.getDeeplinkUri(activity);
                if(deeplinkIntent != null) {
                    String deeplinkUri = deeplinkIntent.toString();
                    Map deepLinkParams = DateUtils.parseQuery(deeplinkUri);
                    startSession("deeplink_open", deepLinkParams);
                    DeeplinkRegistry.RegistryHolder.getInstance().handleDeeplink(deeplinkUri);
                    DateUtils.clearDeeplink(activity, store);
                }else {
                    AbxLog.d("deeplink uri is null", true);
                    startSession("basic_open", null);
                }

            }else {
                PushEventHolder pushState = PushEventHolder.InstanceHolder.getInstance();
                if(pushState.hasPendingEvent.get()) {
                    startSession("push_open", pushState.pendingEventParams);
                    // The pending push flag is cleared after the session starts, so it applies to
                    // a single open.
                    pushState.hasPendingEvent.getAndSet(false);
                }else {
                    startSession("basic_open", null);
                }
            }
        }

    }

    /**
     * Holds the timer for a scheduled end; whichever of cancelTimer or EndSessionTask.run sees it
     * non-null first nulls it, and only the task ends the session.
     */
    public Timer timer;

    public final void cancelTimer() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    final void endSession(EventBuilder event) {
        if(endSessionSent) {
            return;
        }

        // The ended id is recorded before logging, so onActivityOpen will not close this session
        // again.
        setLastEndSessionId(lastCreatedSessionId);
        config.logEvent(event);
        // Clearing sessionOpen lets the next startSession proceed.
        SdkFlags.Holder.getInstance().sessionOpen.getAndSet(false);
        endSessionSent = true;
        config.putDataRegistry(new ParamValue(ParamKey.BOOLEAN_IS_END_SESSION_SENT_LAST,
                true,
                5,
                SessionTracker.class.getName(),
                true));
    }

    private void setLastSessionCreatedTime(long sessionCreatedTime){
        this.lastSessionCreatedTime = sessionCreatedTime;
        config.putDataRegistry(new ParamValue(ParamKey.LONG_LAST_SESSION_CREATED_TIME, lastSessionCreatedTime, 5, SessionTracker.class.getName(), true));
    }

    public final long getSessionLength() {
        // Example: created at 10000 ms and ended at 70000 ms gives 60000 ms; sessionEndTime is
        // public and must be set before this is read.
        return sessionEndTime - lastSessionCreatedTime;
    }

    public static final class EndSessionTask extends TimerTask {

        final SessionTracker tracker;
        final EventBuilder event;
        public EndSessionTask(SessionTracker tracker, EventBuilder event){
            this.tracker = tracker;
            this.event = event;
        }
        // Sends the pending end_session event if the timer was not cancelled.
        @Override
        public final void run() {
            if(tracker.timer != null){
                tracker.timer = null;
                tracker.endSession(event);
                tracker.store.flush();
            }
        }
    }
}
