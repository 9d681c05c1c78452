/*
 * Implements DomainContext by wiring SDK components around the shared DataRegistry. The
 * constructor takes them from AppComponents and builds the EventProcessor, EventJobs and
 * SessionTracker chain that every saved event passes through. saveEvent assembles an EventPayload
 * from the builder, registry values and a user-property snapshot, then queues it.
 * runEventSendingJob, flushEvents and sendPendingEvents drive the upload of queued events.
 * syncAppConfig and requestGdprForgetMe send HTTP requests whose callbacks write results into the
 * registry, with SdkFlags gating both. registerWifiCallback sends a UDP payload whenever Wi-Fi
 * becomes available.
 */
package io.selvedex.sdk.storage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.AppComponents;
import io.selvedex.sdk.component.EventJobs;
import io.selvedex.sdk.component.EventProcessor;
import io.selvedex.sdk.component.EventProcessorTask;
import io.selvedex.sdk.component.EventUploadConfig;
import io.selvedex.sdk.component.EventUploadTask;
import io.selvedex.sdk.component.SdkLogger;
import io.selvedex.sdk.component.SessionTracker;
import io.selvedex.sdk.component.SocketClientManager;
import io.selvedex.sdk.config.ConfigLoader;
import io.selvedex.sdk.config.SdkFlags;
import io.selvedex.sdk.device.DeviceInfoCollector;
import io.selvedex.sdk.device.StandardEventFilter;
import io.selvedex.sdk.network.ApiConnectionManager;
import io.selvedex.sdk.network.ApiRequest;
import io.selvedex.sdk.network.ListenerHolder;
import io.selvedex.sdk.network.UdpSender;
import io.selvedex.sdk.param.ParamKey;
import io.selvedex.sdk.param.ParamValue;
import io.selvedex.sdk.payload.ErasureRequestBuilder;
import io.selvedex.sdk.payload.ExtraParamsMapper;
import io.selvedex.sdk.domain.DomainContext;
import io.selvedex.sdk.domain.Endpoints;
import io.selvedex.sdk.domain.c.EndpointPayload;
import io.selvedex.sdk.domain.c.EventBuilder;
import io.selvedex.sdk.domain.c.EventPayload;
import io.selvedex.sdk.domain.c.ParamQueue;
import io.selvedex.sdk.domain.c.ParamsPayload;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.utils.DateUtils;

import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class RepositoryImpl implements DomainContext {

    private AppComponents components;
    private SdkLogger logger;
    private DeviceInfoCollector deviceInfoCollector;
    private UserPropertyStore userProperties;
    private EventJobs eventJobs;
    private EventProcessor eventProcessor;
    private SessionTracker sessionTracker;
    DataRegistry dataRegistry;
    private Context context;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    SocketClientManager socketManager;
    
    
    /**
     * The build order matters: EventProcessor needs dataRegistry, EventJobs needs the processor,
     * and SessionTracker needs the jobs. If a component or job fails to build, the constructor
     * returns early. Every field after the failing step stays null. Only ComponentException is
     * logged.
     */
    public RepositoryImpl(AppComponents components) {
        this.components = components;

        this.logger = components.getLogger();
        try {
            this.deviceInfoCollector = components.getDeviceInfoCollector();
            this.userProperties = components.getUserPropertyStore();
            this.dataRegistry = components.getDataRegistry();
            this.context = components.getContext();

            eventProcessor = new EventProcessor(components.getEventUploadConfig(), dataRegistry);
            eventJobs = new EventJobs(eventProcessor);
            sessionTracker = new SessionTracker(
                    new StandardEventFilter(),
                    eventJobs
            );
        } catch (AppComponents.ComponentException e) {
            logger.error("RepositoryImpl : 컴포넌트를 만들지 못했습니다.");
            return;
        } catch (EventJobs.JobException e) {
            return;
        }
    }

    /**
     * 실제 UserProperties를 수정하는 부분이다. 결과값에 따라 이후 작업 진행함.
     *
     * @param paramQueue userProperty ParamQueue.
     */
    @Override
    public final void saveUserProperties(ParamQueue paramQueue) {
        // Drains the queue one entry at a time. Each key is validated, normalized, then applied as
        // a set (KIND_FIRST) or a remove (KIND_SECOND). A new snapshot ID is issued only if at
        // least one entry actually changed the map.
        UserPropertyStore propertyStore = this.userProperties;
        boolean shouldSyncWithServer = false;
        Queue<ParamQueue.QueueEntry> queue = paramQueue.queue;
        while (!queue.isEmpty()) {
            ParamQueue.QueueEntry entry = queue.poll();
            boolean validated = true;

            // key가 널이거나 길이가 0일경우 무시
            if (CommonUtils.isNullOrEmpty(entry.key)) {
                propertyStore.logger.warn(
                        String.format("UserProperty Key \uc5d0\ub294 \ube48\uac12\uc774\ub098 null\uc744 \uc0ac\uc6a9\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ud638\ucd9c\uc740 \ubb34\uc2dc\ub429\ub2c8\ub2e4. Input key : %s", entry.key));
                validated = false;
            }

            if (validated) {
                // 하이픈을 언더바로 변경함
                if (entry.key.contains("-")) {
                    propertyStore.logger.warn(
                            String.format("UserProperty Key \uc5d0\ub294 \"-\"\ub97c \uc0ac\uc6a9\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \"_\"\uc73c\ub85c \ub300\uccb4\ud558\uc5ec \uc800\uc7a5\ud558\uaca0\uc2b5\ub2c8\ub2e4. Input key : %s", entry.key));
                    // Hyphens are replaced before the length and pattern checks, so "user-level"
                    // is stored as "user_level" and passes.
                    entry.key = entry.key.replace('-', '_');
                }

                // key의 길이가 50자 넘을 경우 무시
                if (entry.key.length() > 50) {
                    propertyStore.logger.warn(
                            String.format("UserProperty Key \ub294 50\uc790\ub97c \ub118\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ud638\ucd9c\uc740 \ubb34\uc2dc\ub429\ub2c8\ub2e4. Input key : %s", entry.key));
                    validated = false;
                }

                // key가 소문자 알파벳, 숫자, '_', ':' 로만 표현되어있는지 확인
                if (validated) {
                    // Uppercase, spaces and other symbols fail this check. For example, "Level" is
                    // rejected, while "level:2" and "a_b" pass.
                    validated = Pattern.matches("^[a-z0-9_:]*$", entry.key);
                    if (!validated) {
                        propertyStore.logger.warn(
                                String.format("UserProperty Key \ub294 \uc18c\ubb38\uc790 \uc54c\ud30c\ubcb3\uacfc \uc22b\uc790\ub9cc \uc0ac\uc6a9\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4. \ud638\ucd9c\uc740 \ubb34\uc2dc\ub429\ub2c8\ub2e4. Input key : %s", entry.key));
                    }
                }
            }

            if (validated) {
                switch(entry.kind) {
                    case ParamQueue.EntryType.KIND_FIRST:
                        // A set counts as a change only when the key is new or the value differs
                        // by equals. Writing the same value again leaves shouldSyncWithServer
                        // false.
                        if (!propertyStore.properties.containsKey(entry.key)
                                || !propertyStore.properties.get(entry.key).equals(entry.value))
                        {
                            propertyStore.properties.put(entry.key, entry.value);
                            shouldSyncWithServer = true;
                        }
                        break;
                    case ParamQueue.EntryType.KIND_SECOND:
                        // Removing a key that is not present is not a change.
                        if (propertyStore.properties.containsKey(entry.key)) {
                            propertyStore.properties.remove(entry.key);
                            shouldSyncWithServer = true;
                        }
                        break;
                }
            }

            // Runs for every dequeued entry, rejected ones included. A queue of three entries
            // rewrites the stored snapshot three times.
            try {
                // 결과적으로 가장 최신의 ParamsPayload객체가(userProperties.properties) Json형태로 블록에 저장된다라는 의미임.
                propertyStore.storage.put("LAST_USER_PROPERTY", propertyStore.toSnapshot().toJson().toString());
            } catch (JSONException e) {
                propertyStore.logger.error(e.toString());
            }
        }

        // The random ID is put at priority 5 and is persistent, so it marks the registry dirty but
        // is not flushed here. toSnapshot reads this ID as its tag, so snapshots taken afterwards
        // carry the new ID.
        if (shouldSyncWithServer) {
            propertyStore.dataRegistry.put(new ParamValue(
                    ParamKey.STRING_USER_SNAPSHOT_ID,
                    UUID.randomUUID().toString(),
                    5,
                    propertyStore.getClass().getName(),
                    true
            ));
        }
    }

    @Override
    public final void flushEvents() {
        // Delegates to the EventJobs held by the session tracker, the same instance built in the
        // constructor.
        sessionTracker.eventJobs.flush();
    }

    @Override
    public final void runEventSendingJob() {
        // What happens depends on the upload mode of the singleton config. COUNT may run one
        // upload task immediately; TIME starts a repeating timer; any other mode only logs.
        final EventProcessor processor = sessionTracker.eventJobs.eventProcessor;
        final EventProcessorTask task = new EventProcessorTask(processor);
        final EventUploadConfig config = EventUploadConfig.InstanceHolder.getInstance();
        final Queue<EventPayload> queue = processor.eventQueue;

        switch (config.uploadMode) {
            case COUNT:
            {
                AbxLog.d("countEventSendingJob: queue size : " + queue.size(), true);
                // Sends only when the queue holds at least countInterval/10 events. For example, with
                // countInterval 100 the threshold is 10, and with countInterval under 10 the
                // threshold is 0, so any non-empty queue sends.
                if (queue.peek() != null && queue.size() >= (config.countInterval / 10)) {
                    task.run();
                }
                break;
            }
            case TIME:
            {
                AbxLog.d("scheduleEventSendingJob: queue size : " + queue.size(), true);
                // The timer is created only once. Later calls do nothing while config.timer is
                // non-null. timeInterval is in seconds: with 30, the first run is after 30000 ms
                // and then every 30000 ms.
                if (config.timer == null) {
                    config.timer = new Timer();
                    config.timer.schedule(new EventUploadTask(config), config.timeInterval * 1000L, config.timeInterval * 1000L);
                }
                break;
            }
            default: {
                AbxLog.d("EventUploadMode is not selected.", true);
                break;
            }
        }
    }

    @Override
    public final void sendPendingEvents() {
        // Sends through the eventJobs field directly, which is the same object as
        // sessionTracker.eventJobs.
        eventJobs.sendPending();
    }

    @Override
    public final void syncAppConfig() {
        final SdkFlags flags = SdkFlags.Holder.getInstance();

        // Returns early when the forget-me flag is already set. requestGdprForgetMe sets that flag,
        // so the config sync stops after a forget-me request.
        if (flags.gdprForgetMe.get()) {
            return;
        }

        // All STOP check
        if (SdkFlags.Holder.getInstance().allStopped.get()) {
            AbxLog.d("SELVEDEX ALL STOP :: don't synchronize with server", false);
            return;
        }

        AbxLog.d("Trying to get application settings..", false);

        AbxLog.d("requestAppConfig API called!", true);
        try {
            final ApiConnectionManager.ConnectionCallback callback = new ApiConnectionManager.ConnectionCallback() {
                @Override
                public final void onSuccess(String response, int code) {
                    AbxLog.d("App-Config : connectSuccess ! : " + response, true);
                    // The server response is applied to the registry first, and loadDefaults runs
                    // after it on the same registry.
                    ConfigLoader.Holder.getInstance().applyConfig(response, dataRegistry);
                    ConfigLoader.Holder.getInstance().loadDefaults(dataRegistry);
                }

                @Override
                public final void onFailure(int errorCode) {
                    AbxLog.w("AppSyncConfig Failed : Can not get S3 config.json file....  responseCode : " + errorCode, true);
                }
            };

            ApiConnectionManager apiConnectionManager = new ApiConnectionManager(callback);

            // If no app key is stored, appKey is null and String.format puts the text "null" into
            // the URL.
            final String appKey = dataRegistry.getString(ParamKey.STRING_APPKEY, null);
            final String url = String.format(Endpoints.CONFIG_URL, appKey);
            final ApiRequest request = new ApiRequest(dataRegistry, context);
            request.url = url;
            request.method = ApiRequest.RequestMethod.GET;
            // Exceptions raised while building or sending the request are caught and logged below.
            // Server-side failures arrive through onFailure instead.
            apiConnectionManager.handleRequest(request);

        } catch (Exception e) {
            AbxLog.e("API Error: " + e.getMessage(), false);
        }
    }

    @Override
    public final void requestGdprForgetMe() {
        try {

            final ApiConnectionManager.ConnectionCallback callback = new ApiConnectionManager.ConnectionCallback() {
                @Override
                public final void onSuccess(String response, int code) {
                    AbxLog.d("GDPR connect success!!", true);

                    // On success, both flags are stored as 1 at priority 5 and persistent, and the
                    // synced flag in SdkFlags is set.
                    dataRegistry.put(new ParamValue(
                            ParamKey.LONG_GDPR_FORGETME,
                            1L,
                            5,
                            getClass().getName(),
                            true));

                    dataRegistry.put(new ParamValue(
                            ParamKey.LONG_GDPR_FORGETME_SERVER_SYNC,
                            1L,
                            5,
                            getClass().getName(),
                            true));
                    SdkFlags.Holder.getInstance().gdprForgetMeSynced.getAndSet(true);
                }

                @Override
                public final void onFailure(int errorCode) {
                    AbxLog.d("GDPR connect failed!! responseCode : " + errorCode, true);

                    // On failure, forget-me is still stored as 1, but the server-sync flag is
                    // stored as 0. The registry thus records that the server did not acknowledge
                    // the request, and gdprForgetMeSynced is left unchanged.
                    dataRegistry.put(new ParamValue(
                            ParamKey.LONG_GDPR_FORGETME,
                            1L,
                            5,
                            getClass().getName(),
                            true));

                    dataRegistry.put(new ParamValue(
                            ParamKey.LONG_GDPR_FORGETME_SERVER_SYNC,
                            0L,
                            5,
                            getClass().getName(),
                            true));
                }
            };

            ApiConnectionManager apiConnectionManager = new ApiConnectionManager(callback);
            final EndpointPayload endpointPayload = new ErasureRequestBuilder(dataRegistry).buildErasureRequest();
            final ApiRequest request = new ApiRequest(dataRegistry, context)
                    .prepare(endpointPayload);
            apiConnectionManager.handleRequest(request);

        } catch (Exception e) {
            AbxLog.e("API Error: " + e.getMessage(), false);
            AbxLog.e("GDPR Request Error: " + e.getMessage(), true);
        }
        // This runs even if building or sending the request threw, so forget-me is always marked
        // and the registry is flushed. Whether the callbacks' puts are included depends on when
        // handleRequest invokes them.
        SdkFlags.Holder.getInstance().gdprForgetMe.getAndSet(true);
        dataRegistry.flush();
    }

    @Override
    public final void registerWifiCallback() {
        // The NetworkCallback API needs API level 21 or higher, so on older devices this method
        // does nothing. Each call creates a new SocketClientManager and registers another
        // callback.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            socketManager = new SocketClientManager(dataRegistry);
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkCallback = null;

            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build();

            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public final void onAvailable(Network network) {
                    super.onAvailable(network);
                    SocketClientManager manager = socketManager;
                    AbxLog.d("SKB:: Wifi is connected!", true);
                    // The address comes from the registry, with the literal as a fallback when the
                    // key is absent or not a string.
                    String ipPort = manager.dataRegistry.getString(ParamKey.STRING_S3_CONFIG_SK_IP_PORT, "12700000000104200");
                    UdpSender sender = new UdpSender(ipPort, manager.buildPayload());
                    ListenerHolder listenerHolder = manager.listenerHolder;
                    // The pause check runs after the sender and payload are built but before
                    // anything is sent. While paused, neither listener method is called.
                    if (SdkFlags.Holder.getInstance().paused.get()) {
                        AbxLog.d("SocketClientManager :: Skip request due to pause state", true);
                        return;
                    }
                    sender.send();
                    int responseCode = sender.statusCode;
                    // Only HTTP-style codes 200 and 201 count as success. Any other status
                    // reported by the sender goes to onError.
                    if (responseCode != 200 && responseCode != 201) {
                        listenerHolder.listener.onError();
                        return;
                    }
                    listenerHolder.listener.onComplete();
                }

                @Override
                public final void onLost(Network network) {
                    super.onLost(network);
                    SocketClientManager manager = socketManager;
                    // Cancels the manager's repeating timer, if one exists, and nulls the field. A
                    // second onLost then finds null and does nothing.
                    Timer timer = manager.timer;
                    if (timer != null) {
                        timer.cancel();
                        manager.timer = null;
                        AbxLog.d("SKB:: Wifi is disconnected! Cancel repeat.", true);
                    }
                }
            };
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
        }
    }

    @Override
    public final void loadAppConfig() {
        ConfigLoader.Holder.getInstance().loadDefaults(dataRegistry);
    }

    @Override
    public final void saveEvent(final EventBuilder payload) {
        // The mapper bundles the collector, the user properties and the registry. Device info is
        // collected before any registry reads, so values it writes are visible to the reads below.
        ExtraParamsMapper mapper = new ExtraParamsMapper(deviceInfoCollector, userProperties, dataRegistry);
        mapper.eventBuilder = payload;
        mapper.deviceInfoCollector.collectDeviceInfo();

        String lwid = mapper.dataRegistry.getString(ParamKey.STRING_LOCATION_LWID, null);
        // getDouble returns 0 when no location is stored, so lat and lng are 0.0 rather than null.
        Double lat = mapper.dataRegistry.getDouble(ParamKey.DOUBLE_LOCATION_LAT);
        Double lng = mapper.dataRegistry.getDouble(ParamKey.DOUBLE_LOCATION_LNG);
        EventPayload.EventLocation location = new EventPayload.EventLocation(lwid, lat, lng);
        ParamsPayload userSnapshot = mapper.userPropertyStore.toSnapshot();
        String lastFirstOpenId = mapper.dataRegistry.getString(ParamKey.STRING_LAST_FIRSTOPEN_ID, null);
        String lastDeeplinkId = mapper.dataRegistry.getString(ParamKey.STRING_LAST_DEEPLINK_ID, null);
        String lastOpenId = mapper.dataRegistry.getString(ParamKey.STRING_LAST_OPEN_ID, null);
        // The builder's parentId takes precedence. Only when it is null is the previous event's ID
        // taken from the registry.
        String prevId = mapper.eventBuilder.parentId;
        if (prevId == null) {
            prevId = mapper.dataRegistry.getString(ParamKey.STRING_PREV_ID, null);
        }
        String eventDatetime = mapper.eventBuilder.logId;
        if (eventDatetime == null) {
            eventDatetime = CommonUtils.getCurrentUTCInDBFormat();
        }
        EventBuilder builder = mapper.eventBuilder;
        String eventGroup = builder.eventGroup;
        String eventName = builder.eventName;
        Map<String, Object> eventParams = builder.params;
        long sessionInterval = builder.sessionInterval;
        long sessionLength = builder.sessionLength;
        String uuid = builder.uuid;
        String sessionId;
        // For "end_session" the session ID of the last ended session is used; every other event
        // uses the last created session.
        if ("end_session".equals(eventName)) {
            sessionId = mapper.dataRegistry.getString(ParamKey.STRING_LAST_END_SESSION_ID, null);
        } else {
            sessionId = mapper.dataRegistry.getString(ParamKey.STRING_LAST_CREATED_SESSION_ID, null);
        }
        String snapshotId = userSnapshot.tag;
        JSONObject userPropertiesJson = ExtraParamsMapper.buildUserProperties(userSnapshot);
        JSONObject userSnapshotJson = ExtraParamsMapper.buildUserSnapshot(userSnapshot);
        EventPayload eventPayload = new EventPayload(lastFirstOpenId, lastDeeplinkId, lastOpenId, prevId,
                eventDatetime, eventGroup, eventName, eventParams, sessionInterval, sessionLength, uuid, sessionId,
                location, snapshotId, userPropertiesJson, userSnapshotJson);

        // 중복 이벤트가 아니면 이벤트 큐에 추가한다.
        SessionTracker tracker = sessionTracker;
        // Events reported as duplicates for their group and name are not queued. The filter result
        // decides how EventJobs handles an accepted event.
        if (!SessionTracker.isDuplicated(eventPayload.group, eventPayload.eventName)) {
            tracker.eventJobs.addEvent(eventPayload, tracker.eventFilter.accept(eventPayload.eventName));
        }

        // Save the current UUID as the previous UUID for future reference
        dataRegistry.put(new ParamValue(
                ParamKey.STRING_PREV_ID,
                payload.uuid,
                5,
                RepositoryImpl.class.getName(), true));

        // end_session 이벤트이면 대기 중인 이벤트를 전송한다.
        if (!DateUtils.isWithinLimit(context)
                && !SdkFlags.Holder.getInstance().debugMode.get()
                && payload.eventName.equals("end_session")) {
            // Pending events are sent only for end_session, only outside debug mode, and only when
            // isWithinLimit(context) is false.
            eventJobs.sendPending();
        }
    }
}
