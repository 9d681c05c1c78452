package com.zenvitec.buzzad.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import kr.co.quatavo.AdvertisingIdHelper;
import standin.TrackerServer;

@RunWith(RobolectricTestRunner.class)
public class BATrackerTest {
    /**
     * Started once, when the class initializes and before any test runs, on a port the system
     * picks (0); tearDown stops it after the last test.
     */
    static final TrackerServer server = startServer();
    private final Context context = RuntimeEnvironment.getApplication();

    static TrackerServer startServer() {
        try {
            TrackerServer server = new TrackerServer(0);
            System.setProperty("buzzad.tracker.url", server.url());
            return server;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Robolectric has no Play services: give the device the id a successful lookup would store. */
    public static void giveAdvertisingId(String id) throws Exception {
        // storeAdInfo is private and static, so it is reached by reflection and invoked with a
        // null receiver.
        Method store = AdvertisingIdHelper.class.getDeclaredMethod("storeAdInfo", String.class, boolean.class);
        store.setAccessible(true);
        store.invoke(null, id, false);
    }

    /** Volley works on its own threads and delivers on the main looper. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each round so
        // posted callbacks run; the final assert fails the test if the condition never held.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        server.received.clear();
        server.failing = false;
        // The current nanosecond clock makes each test's id distinct.
        giveAdvertisingId("ifa-" + System.nanoTime());
        BATracker.init(context, "app-1");
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
    }

    private JSONObject batch(int index) throws Exception {
        // Each recorded request is its path, a space, then the body, so cutting the batch path
        // prefix leaves the JSON.
        return new JSONObject(server.received.get(index).substring("/tracking/sdk/batch_event/ ".length()));
    }

    @Test
    public void launchPostsTheOpenEventBatch() throws Exception {
        BATracker.launch(context);
        await(() -> server.received.size() == 1);
        JSONObject sent = batch(0);
        assertEquals(AdvertisingIdHelper.getAdId(), sent.getString("ifa"));
        assertEquals("app-1", sent.getString("app_id"));
        assertEquals("android", sent.getString("os"));
        assertEquals(1010, sent.getInt("version"));
        assertEquals(context.getPackageName(), sent.getString("package"));
        JSONObject event = sent.getJSONArray("data").getJSONObject(0);
        assertEquals("open", event.getString("action"));
        assertEquals(1, event.getInt("is_first"));
    }

    @Test
    public void aFailedLaunchIsKeptAndResentWithTheNext() throws Exception {
        server.failing = true;
        BATracker.launch(context);
        await(() -> TrackerPrefs.getEventQueue().length() == 1);

        server.failing = false;
        BATracker.launch(context);
        // The failed request still counts in received; the second batch carries the kept open
        // event (is_first 1) ahead of the new one (is_first 0) and empties the queue.
        await(() -> server.received.size() == 2 && TrackerPrefs.getEventQueue().length() == 0);
        JSONArray events = batch(1).getJSONArray("data");
        assertEquals(2, events.length());
        assertEquals(1, events.getJSONObject(0).getInt("is_first"));
        assertEquals(0, events.getJSONObject(1).getInt("is_first"));
    }

    @Test
    public void launchAndActionWithoutAnAdvertisingIdAreSentOnceItIsKnown() throws Exception {
        giveAdvertisingId(null);
        BATracker.launch(context);
        BATracker.actionCompleted(context);
        // A fixed wait, since nothing is expected to arrive that await could watch for.
        Thread.sleep(200);
        assertTrue(server.received.isEmpty());

        giveAdvertisingId("ifa-known");
        BATracker.launch(context);
        BATracker.actionCompleted(context);
        await(() -> server.received.size() == 2);
    }

    @Test
    public void actionBeforeInitSendsNothing() throws Exception {
        // a new process, before init
        java.lang.reflect.Field preferences = PreferenceStore.class.getDeclaredField("preferences");
        // Nulls the static preferences by reflection and blanks appId, the state before init has
        // run.
        preferences.setAccessible(true);
        preferences.set(null, null);
        BATracker.appId = "";
        BATracker.actionCompleted(context);
        Thread.sleep(200);
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void actionWithoutCodeIsRetriedAtInitAndNotSentAfterACode() throws Exception {
        BATracker.actionCompleted(context);
        // The action goes out at once to the cpe path, and its answer leaves a retry pending.
        await(TrackerPrefs::needsRetry);
        assertTrue(server.received.get(0).startsWith("/action/pb/cpe/ "));

        BATracker.launch(context);
        await(() -> server.received.size() == 2);
        // A second init resends the pending action as the third request; once its result is
        // recorded, actionCompleted sends nothing more.
        BATracker.init(context, "app-1");
        await(TrackerPrefs::isResultReceived);
        assertEquals(3, server.received.size());

        BATracker.actionCompleted(context);
        Thread.sleep(200);
        assertEquals(3, server.received.size());
    }
}
