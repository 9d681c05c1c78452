/*
 * Keeps the SDK's event queue and its stored copy in step, and uploads the queue as one request.
 * The constructor registers with EventUploadConfig and reloads events left from a previous run.
 * addEvent filters banned names, enqueues the event and rewrites the stored copy. sendEvents
 * drains the queue into a batch, wraps it with a common block read from the registry, and sends
 * it. SdkFlags' uploading flag allows only one upload in flight at a time.
 */
package io.selvedex.sdk.component;

import io.selvedex.sdk.config.ConfigLoader;
import io.selvedex.sdk.config.SdkFlags;
import io.selvedex.sdk.domain.c.DeviceInfoPayload;
import io.selvedex.sdk.domain.c.EndpointPayload;
import io.selvedex.sdk.domain.c.EventModels;
import io.selvedex.sdk.domain.c.EventPayload;
import io.selvedex.sdk.domain.c.IdentityPayload;
import io.selvedex.sdk.domain.c.InitPayload;
import io.selvedex.sdk.network.ApiConnectionManager;
import io.selvedex.sdk.network.ApiRequest;
import io.selvedex.sdk.param.ParamKey;
import io.selvedex.sdk.param.ParamValue;
import io.selvedex.sdk.payload.PayloadBuilder;
import io.selvedex.sdk.storage.DataRegistry;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queues the events, keeps the unsent ones in the registry (STRING_UNSENT_EVENTPACKAGES) so they
 * survive a restart, and sends them as one batch with the common block.
 */
public final class EventProcessor {
    public final Queue<EventPayload> eventQueue = new ConcurrentLinkedQueue<>();
    private final DataRegistry dataRegistry;

    public EventProcessor(EventUploadConfig config, DataRegistry dataRegistry) {
        this.dataRegistry = dataRegistry;
        config.processor = this;
        String unsent = dataRegistry.getString(ParamKey.STRING_UNSENT_EVENTPACKAGES, null);
        // A missing or empty stored value leaves nothing to reload. JSON that can't be read is
        // logged, and the queue starts empty.
        if (!CommonUtils.isNullOrEmpty(unsent)) {
            try {
                EventModels models = EventModels.fromJson(new JSONObject(unsent));
                if (models != null) eventQueue.addAll(models.events);
            } catch (JSONException e) {
                AbxLog.e("Unsent events can't be read: " + e.getMessage(), false);
            }
        }
    }

    /** Events the config bans are dropped, except the SDK's standard ones. */
    public void addEvent(EventPayload event, boolean isStandardEvent) {
        // Standard events skip the ban list. A custom event whose name is banned is dropped and
        // never stored.
        if (!isStandardEvent && isBanned(event.eventName)) {
            AbxLog.d("Banned event is dropped: " + event.eventName, true);
            return;
        }
        eventQueue.offer(event);
        // Every add rewrites the whole queue to the registry, so the cost of each add grows with
        // the queue's length.
        saveUnsentEvents();
    }

    private static boolean isBanned(String eventName) {
        JSONArray banned = ConfigLoader.bannedEvents;
        // Because of the null check in the loop condition, a missing ban list bans nothing. Names
        // must match exactly, case included.
        for (int i = 0; banned != null && i < banned.length(); i++) {
            if (banned.optString(i).equals(eventName)) return true;
        }
        return false;
    }

    /**
     * Synchronized so two saves can't interleave their snapshot and write. Each save copies the
     * queue as it stands at that moment.
     */
    private synchronized void saveUnsentEvents() {
        try {
            String unsent = new EventModels(new ArrayList<>(eventQueue)).toJson().toString();
            dataRegistry.put(new ParamValue(ParamKey.STRING_UNSENT_EVENTPACKAGES, unsent, 5, getClass().getName(), true));
            dataRegistry.flush();
        } catch (JSONException e) {
            AbxLog.e("Unsent events can't be saved: " + e.getMessage(), false);
        }
    }

    /** One batch at a time; a batch that fails goes back to the head of the queue. */
    public void sendEvents() {
        final SdkFlags flags = SdkFlags.Holder.getInstance();
        // compareAndSet lets only one caller start an upload. A call made while another upload is
        // in flight returns at once, and its events wait for the next send.
        if (eventQueue.isEmpty() || !flags.uploading.compareAndSet(false, true)) return;
        final List<EventPayload> batch = new ArrayList<>();
        // Drains the whole queue into one batch, including events added after the empty check.
        for (EventPayload event; (event = eventQueue.poll()) != null; ) batch.add(event);
        ApiConnectionManager manager = new ApiConnectionManager(new ApiConnectionManager.ConnectionCallback() {
            @Override
            public void onSuccess(String serverResponse, int statusCode) {
                AbxLog.d("Events sent: " + batch.size(), true);
                // Until this save, the sent events are still in the stored copy, so a crash
                // mid-upload leaves them to be reloaded. Saving now writes the queue without the
                // batch, dropping them from storage.
                saveUnsentEvents();
                flags.uploading.set(false);
            }

            @Override
            public void onFailure(int statusCode) {
                // Failure puts the batch back and clears the flag, so a later call can try again.
                requeue(batch);
                flags.uploading.set(false);
            }
        });
        try {
            EndpointPayload payload = (EndpointPayload) new PayloadBuilder(buildCommon(), new EventModels(batch)).build();
            manager.handleRequest(new ApiRequest(dataRegistry, null).prepare(payload));
        } catch (JSONException e) {
            // A batch that can't be turned into JSON is put back as well, to be tried on the next
            // send.
            requeue(batch);
            flags.uploading.set(false);
        }
    }

    /**
     * Rebuilds the queue as the batch followed by the newer events. For example, if batch [a, b]
     * fails while c was added, the queue becomes [a, b, c] and is saved.
     */
    private void requeue(List<EventPayload> batch) {
        List<EventPayload> later = new ArrayList<>(eventQueue);
        eventQueue.clear();
        eventQueue.addAll(batch);
        eventQueue.addAll(later);
        saveUnsentEvents();
    }

    /**
     * The common block is rebuilt for each batch from the registry's current values and stamped
     * with the current UTC time. Missing strings go in as null and missing ints as 0.
     */
    private InitPayload buildCommon() {
        IdentityPayload identity = new IdentityPayload(
                dataRegistry.getString(ParamKey.STRING_ADID, null),
                dataRegistry.getString(ParamKey.STRING_GAID, null),
                dataRegistry.getString(ParamKey.STRING_UUID, null),
                dataRegistry.getString(ParamKey.STRING_IDFA, null),
                dataRegistry.getString(ParamKey.STRING_IDFV, null),
                dataRegistry.getString(ParamKey.STRING_IGAW_ID, null),
                dataRegistry.getBoolean(ParamKey.BOOLEAN_AD_ID_OPT_OUT),
                dataRegistry.getString(ParamKey.STRING_DEVICE_ID, null),
                dataRegistry.getString(ParamKey.STRING_REGISTRATION_ID, null),
                dataRegistry.getBoolean(ParamKey.BOOLEAN_IS_PUSH_ENABLE),
                dataRegistry.getBoolean(ParamKey.BOOLEAN_IS_PUSH_ENABLE_OS));
        DeviceInfoPayload device = new DeviceInfoPayload(
                dataRegistry.getString(ParamKey.STRING_OS, null),
                dataRegistry.getString(ParamKey.STRING_MODEL, null),
                dataRegistry.getString(ParamKey.STRING_VENDOR, null),
                dataRegistry.getString(ParamKey.STRING_RESOLUTION, null),
                dataRegistry.getString(ParamKey.STRING_PLATFORM, null),
                dataRegistry.getString(ParamKey.STRING_CARRIER, null),
                dataRegistry.getInt(ParamKey.INT_TIME_ZONE_OFFSET, 0),
                dataRegistry.getInt(ParamKey.INT_DEVICE_TIME_TYPE, 0),
                dataRegistry.getBoolean(ParamKey.BOOLEAN_IS_WIFI_ONLY),
                dataRegistry.getBoolean(ParamKey.BOOLEAN_IS_PORTRAIT),
                dataRegistry.getString(ParamKey.STRING_NETWORK, null),
                dataRegistry.getString(ParamKey.STRING_LANGUAGE, null),
                dataRegistry.getString(ParamKey.STRING_COUNTRY, null),
                dataRegistry.getInt(ParamKey.INT_BATT_L, 0),
                dataRegistry.getBoolean(ParamKey.BOOLEAN_BATT_C));
        return new InitPayload(CommonUtils.getCurrentUTCInDBFormat(), identity, device,
                dataRegistry.getString(ParamKey.STRING_PACKAGE_NAME, null),
                dataRegistry.getString(ParamKey.STRING_APPKEY, null),
                dataRegistry.getString(ParamKey.STRING_API_VERSION, null),
                dataRegistry.getString(ParamKey.STRING_SDK_VERSION, null),
                dataRegistry.getString(ParamKey.STRING_INSTALLER, null),
                dataRegistry.getString(ParamKey.STRING_APP_VERSION, null),
                dataRegistry.getString(ParamKey.STRING_BUILD_ID, null));
    }
}
