package io.selvedex.sdk.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.symevan.android.smapp.activity.MainActivity;

import io.selvedex.sdk.config.SdkFlags;
import io.selvedex.sdk.configuration.CoreWrapper;
import io.selvedex.sdk.domain.c.EventPayload;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

@RunWith(SelveDexSdkTest.WithSdkKeys.class)
public class EventUploadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SdkServer server;

    @Before
    public void standIn() throws Exception {
        server = SelveDexSdkTest.sdkServer();
        server.batches.clear();
        server.subjectRequests.clear();
        server.pings.clear();
        server.platformDevices.clear();
        server.eventStatuses.clear();
        server.bannedEvents = null;
        CoreWrapper.setCountInterval(1000);
    }

    @After
    public void newProcess() throws Exception {
        SelveDexSdkTest.drain();
        EventUploadConfig config = EventUploadConfig.InstanceHolder.getInstance();
        // A time-mode test leaves a timer running; cancelling it and nulling the field keeps it
        // from uploading during a later test.
        if (config.timer != null) config.timer.cancel();
        config.timer = null;
        CoreWrapper.setCountInterval(1000);
        SelveDexSdkTest.newProcess();
    }

    @AfterClass
    public static void clearKeys() {
        SelveDexSdkTest.clearKeys();
    }

    private void resume(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume; the second drain runs work
        // that tasks of the first drain queued after its marker.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        SelveDexSdkTest.drain();
        SelveDexSdkTest.drain();
    }

    /** The app's process ends and starts again, the SDK as the app starts it. */
    private void restart(Intent intent) throws Exception {
        SelveDexSdkTest.drain();
        // Flags are cleared first, then the controller starts and initializes with the runner's
        // keys, as on a cold start of the app.
        SelveDexSdkTest.newProcess();
        CoreWrapper.startController(app);
        CoreWrapper.initialize(app, System.getProperty("selvedex.app.key"), System.getProperty("selvedex.secret.key"));
        resume(intent);
    }

    private static void await(BooleanSupplier done, int seconds) throws InterruptedException {
        // seconds times 50 rounds of 20 ms, so the wait lasts about the given number of seconds.
        for (int i = 0; i < seconds * 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private List<String> sentNames() throws Exception {
        List<String> names = new ArrayList<>();
        // Iterates a copy, so batches recorded while it runs do not change the loop.
        for (JSONObject batch : new ArrayList<>(server.batches)) {
            JSONArray events = batch.getJSONArray("evts");
            for (int i = 0; i < events.length(); i++) names.add(events.getJSONObject(i).getString("event_name"));
        }
        return names;
    }

    @Test
    public void countModeSendsOneBatchWhenTheCountIsReached() throws Exception {
        resume(null);
        CoreWrapper.setCountInterval(30);
        CoreWrapper.event("first_look");
        SelveDexSdkTest.drain();
        assertTrue(server.batches.isEmpty());

        CoreWrapper.event("second_look");
        SelveDexSdkTest.drain();
        assertEquals(1, server.batches.size());
        // The one batch also holds the start_session queued by the resume, in queue order ahead of
        // both events.
        assertEquals(List.of("start_session", "first_look", "second_look"), sentNames());
        assertEquals(System.getProperty("selvedex.app.key"), server.batches.get(0).getJSONObject("common").getString("appkey"));
    }

    @Test
    public void timeModeSendsWhenTheIntervalHasPassed() throws Exception {
        resume(null);
        CoreWrapper.setTimeInterval(1);
        CoreWrapper.event("timed_look");
        SelveDexSdkTest.drain();
        await(() -> !server.batches.isEmpty(), 5);
        assertTrue(sentNames().contains("timed_look"));
    }

    @Test
    public void bannedEventsAreDroppedButTheSdksOwnAreKept() throws Exception {
        // login is on the list but is posted through postAbxEvent, the SDK's own path, so it is
        // kept while the app's noisy_event is dropped.
        server.bannedEvents = new JSONArray().put("noisy_event").put("login");
        // the config is read as the SDK starts
        restart(null);
        CoreWrapper.event("noisy_event");
        CoreWrapper.event("quiet_event");
        CoreWrapper.postAbxEvent("login");
        SelveDexSdkTest.drain();
        assertNull(SelveDexSdkTest.queued("noisy_event"));
        assertEquals("quiet_event", SelveDexSdkTest.queued("quiet_event").eventName);
        assertEquals("login", SelveDexSdkTest.queued("login").eventName);
    }

    @Test
    public void unsentEventsSurviveARestartAndGoOutThen() throws Exception {
        resume(null);
        // Five failing answers cover the first try and its retries, so the event stays unsent in
        // this process.
        for (int i = 0; i < 5; i++) server.eventStatuses.add(500);
        CoreWrapper.setCountInterval(10);
        CoreWrapper.event("kept_for_later");
        SelveDexSdkTest.drain();
        assertTrue(server.batches.isEmpty());

        server.eventStatuses.clear();
        // The restarted SDK reads back a queue still holding kept_for_later, and the next upload
        // sends it with after_restart.
        restart(null);
        CoreWrapper.event("after_restart");
        SelveDexSdkTest.drain();
        List<String> sent = sentNames();
        assertTrue(sent.toString(), sent.contains("kept_for_later") && sent.contains("after_restart"));
    }

    @Test
    public void anEventWithoutEarlierIdsIsReadBackAsStored() throws Exception {
        EventPayload event = new EventPayload(null, null, null, null, "20261213000000", "custom", "first", null,
                0, 0, null, null, null, null, new JSONObject(), new JSONObject());
        // Every earlier-id argument is null; the round trip through toJson and fromJson gives
        // lastOpenId back as null.
        EventPayload read = EventPayload.fromJson(event.toJson());
        assertEquals("first", read.eventName);
        assertNull(read.lastOpenId);
    }

    @Test
    public void serverErrorIsRetriedAndABadRequestDisablesTheSdk() throws Exception {
        resume(null);
        // One 503 answer: the first attempt leaves batches empty, and the retry within 15 s is
        // recorded.
        server.eventStatuses.add(503);
        CoreWrapper.setCountInterval(10);
        CoreWrapper.event("retried_event");
        SelveDexSdkTest.drain();
        assertTrue(server.batches.isEmpty());
        await(() -> !server.batches.isEmpty(), 15);
        // the stand-in records the batch before the SDK has read its answer
        await(() -> !SdkFlags.Holder.getInstance().uploading.get(), 15);

        server.eventStatuses.add(400);
        CoreWrapper.event("refused_event");
        SelveDexSdkTest.drain();
        // A 400 answer sets allStopped; from then on events are not even queued.
        await(() -> SdkFlags.Holder.getInstance().allStopped.get(), 15);
        CoreWrapper.event("after_stop");
        SelveDexSdkTest.drain();
        assertNull(SelveDexSdkTest.queued("after_stop"));
    }

    private String openType() {
        String type = null;
        // The loop overwrites, so the last start_session in the queue wins; null if there is none.
        for (EventPayload event : SelveDexSdkTest.events()) {
            if ("start_session".equals(event.eventName)) type = (String) event.params.get("abx:open_type");
        }
        return type;
    }

    @Test
    public void laterOpensStartDeeplinkOrBasicSessions() throws Exception {
        resume(null);
        assertEquals("string:first_open", openType());
        // A view intent carrying a link makes the next session a deeplink open; a plain restart
        // after it gives a basic open.
        restart(new Intent(Intent.ACTION_VIEW, Uri.parse("marketfor://goods/7?abx_tid=T1")));
        assertEquals("string:deeplink_open", openType());
        restart(null);
        assertEquals("string:basic_open", openType());
    }

    @Test
    public void deferredDeeplinkHeldForTheDeviceReachesTheAppsObservers() throws Exception {
        List<String> received = new ArrayList<>();
        // The observer is registered before the resume, so a link fetched after the SDK starts
        // reaches it.
        CoreWrapper.addObserverToDeferredDeeplinkPostingObservable(received::add);
        resume(null);
        // the first answer holds none for this device: the SDK asks again 10 s later
        String deviceId = server.platformDevices.get(0);
        server.deferredDeeplinks.put(deviceId, "marketfor://event/9");
        await(() -> !received.isEmpty(), 15);
        assertEquals("marketfor://event/9", received.get(0));
    }

    @Test
    public void gdprForgetMeIsSentAndTheSdkStaysDisabledAfterARestart() throws Exception {
        resume(null);
        CoreWrapper.gdprForgetMe();
        SelveDexSdkTest.drain();
        assertEquals("erasure", server.subjectRequests.get(0).getString("subject_request_type"));
        assertTrue(CoreWrapper.isGdprForgetMe());

        restart(null);
        // newProcess sets gdprForgetMe back to false, so this disabled state comes from what the
        // SDK stored: it does not initialize, and new events are dropped.
        assertFalse(CoreWrapper.isSdkInitialized());
        CoreWrapper.event("after_forget");
        SelveDexSdkTest.drain();
        assertNull(SelveDexSdkTest.queued("after_forget"));
    }

    @Test
    public void onWifiThePingGoesByUdpToTheConfiguredAddress() throws Exception {
        resume(null);
        SelveDexSdkTest.drain();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Robolectric reports no network change by itself, so each registered callback is told a
        // network is available.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        await(() -> !server.pings.isEmpty(), 5);
        // The ping body is JSON carrying the app key.
        assertEquals(System.getProperty("selvedex.app.key"), new JSONObject(server.pings.get(0)).getString("appkey"));
    }

    @Test
    public void aServerThatKeepsFailingIsGivenUpAndAPauseEndsTheSessionAMinuteLater() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class).setup();
        SelveDexSdkTest.drain();
        SelveDexSdkTest.drain();
        // Four 503 answers, one per attempt, so every try before the session ends fails.
        for (int i = 0; i < 4; i++) server.eventStatuses.add(503);
        CoreWrapper.setCountInterval(10);
        CoreWrapper.event("unlucky_event");
        SelveDexSdkTest.drain();
        main.pause();
        SelveDexSdkTest.drain();

        // the first try and three retries 10 s apart all fail: the events wait in the queue
        await(() -> server.eventStatuses.isEmpty(), 40);
        // Gives the SDK time to handle the last failing answer before checking that nothing was
        // recorded.
        Thread.sleep(500);
        assertTrue(server.batches.isEmpty());
        assertEquals("unlucky_event", SelveDexSdkTest.queued("unlucky_event").eventName);

        // the session ends 60 s after the pause, and its end sends what waits
        await(() -> !server.batches.isEmpty(), 40);
        assertTrue(sentNames().containsAll(List.of("start_session", "unlucky_event", "end_session")));
    }
}
