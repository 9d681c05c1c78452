package io.selvedex.sdk.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;

import com.symevan.android.smapp.activity.MainActivity;
import com.symevan.android.smapp.webview.GSJavaScriptInterface;

import io.selvedex.sdk.config.SdkFlags;
import io.selvedex.sdk.configuration.CoreWrapper;
import io.selvedex.sdk.domain.c.EventPayload;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.CountDownLatch;

import standin.SdkServer;
import java.util.concurrent.TimeUnit;

@RunWith(SelveDexSdkTest.WithSdkKeys.class)
public class SelveDexSdkTest {

    /** The app reads its SDK keys as it starts, before a test runs: they are set with the runner. */
    public static class WithSdkKeys extends RobolectricTestRunner {
        /**
         * Runs for each test class before Robolectric starts the application whose start reads
         * these properties.
         */
        public WithSdkKeys(Class<?> testClass) throws InitializationError {
            super(testClass);
            System.setProperty("selvedex.app.key", "appkey0123456789abcdef");
            System.setProperty("selvedex.secret.key", "secret0123456789abcdef");
            // The SDK server's stand-in listens there once a test starts it (sdkServer()).
            System.setProperty("selvedex.api.url", "http://127.0.0.1:" + PORT + "/");
        }

        /**
         * Static, so it is set when the class initializes, before the constructor reads it.
         */
        private static final int PORT = freePort();

        private static int freePort() {
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                return socket.getLocalPort();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static SdkServer server;

    /** The SDK server's stand-in on this machine, at the URL the SDK's setting holds. */
    public static synchronized SdkServer sdkServer() throws Exception {
        // Created once and handed to every caller, on the port taken from the URL property so it
        // matches where the SDK sends.
        if (server == null) server = new SdkServer(java.net.URI.create(System.getProperty("selvedex.api.url")).getPort());
        return server;
    }

    @AfterClass
    public static void clearKeys() {
        System.clearProperty("selvedex.app.key");
        System.clearProperty("selvedex.secret.key");
    }

    @Before
    public void keepEventsQueued() {
        // A high count keeps events waiting in the queue for tests to inspect instead of being
        // uploaded.
        CoreWrapper.setCountInterval(1000);
    }

    @After
    public void resetProcessState() throws Exception {
        drain();
        newProcess();
    }

    /** The SDK's process-wide state as a new process of the app starts with it. */
    public static void newProcess() {
        SdkFlags flags = SdkFlags.Holder.getInstance();
        // Every flag goes back to false and the last session event to null, the state of a fresh
        // process; tests that restart the SDK call this before starting it again.
        flags.sessionOpen.set(false);
        flags.readyForEvents.set(false);
        flags.sdkInitialized.set(false);
        flags.paused.set(false);
        flags.allStopped.set(false);
        flags.appKeyRejected.set(false);
        flags.gdprForgetMe.set(false);
        flags.gdprForgetMeSynced.set(false);
        SessionTracker.lastSessionEvent = null;
    }

    /** Waits until the SDK's executor has run everything given to it so far. */
    public static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The executor runs tasks in order, so when the countdown runs, every earlier task has
        // finished; idling the main looper then runs what those tasks posted there. The 10 s bound
        // fails the test instead of letting it hang.
        CoreWrapper.runInBackGroundInOrder(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The events the SDK has queued for sending. */
    public static Iterable<EventPayload> events() {
        // The processor's live queue: events queued and not yet sent.
        return EventUploadConfig.InstanceHolder.getInstance().processor.eventQueue;
    }

    static EventPayload queued(String name) {
        // First queued event with that name, or null if none.
        for (EventPayload event : events()) {
            if (event.eventName.equals(name)) return event;
        }
        return null;
    }

    private MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drain();
        // A second drain for work queued by tasks the first one ran.
        drain();
        return main;
    }

    @Test
    public void appStartInitialisesTheSdkAndAResumeStartsTheFirstOpenSession() throws Exception {
        startMain();
        assertTrue(CoreWrapper.isSdkInitialized());
        EventPayload start = queued("start_session");
        assertEquals("abx", start.group);
        assertEquals("string:first_open", start.params.get("abx:open_type"));
        assertFalse(CoreWrapper.isFirstOpenTriggered());
    }

    @Test
    public void pagesTrackingCommandReachesTheSdkAsItsStandardEvent() throws Exception {
        MainActivity main = startMain();
        GSJavaScriptInterface bridge = (GSJavaScriptInterface) Shadows.shadowOf(main.webView).getJavascriptInterface("marketfor");
        // The bridge takes the JSON strings a page sends; the price arrives as the string 12000
        // and is stored as the number 12000.0.
        bridge.trackingViewProduct("{\"prodId\":\"P-7\",\"prodName\":\"사과\",\"prodPrice\":\"12000\"}");
        bridge.trackingDalipassComplete("{\"orderNo\":\"O-1\",\"orderList\":[]}");
        drain();

        EventPayload view = queued("product_view");
        assertEquals("abx", view.group);
        assertEquals("P-7", view.params.get("product_id"));
        assertEquals(12000.0, view.params.get("price"));
        assertEquals("custom", queued("dalipass_complete").group);
        // beside the SDK event, the Kakao ad tracker gets the detail page's conversion event
        com.kakao.ad.common.json.Event detail = com.kakao.ad.tracker.KakaoAdTracker.getInstance().getSentEvents().stream()
                .filter(event -> "DetailPage".equals(event.tag)).findFirst().get();
        assertEquals("P-7", ((com.kakao.ad.common.json.ViewContent) detail).content_id);
    }

    @Test
    public void userPropertiesPastTheKeyLimitAreCut() throws Exception {
        startMain();
        JSONObject properties = new JSONObject();
        // Five keys past the limit.
        for (int i = 0; i < CoreWrapper.getPropertyMaxSize() + 5; i++) properties.put("key_" + i, i);
        CoreWrapper.saveUserProperty(properties);
        drain();
        // The stored set is cut back to the limit, and values carry a type prefix, as long:0
        // shows.
        assertEquals(CoreWrapper.getPropertyMaxSize(), CoreWrapper.getCurrentUserPropertyModel().payload.size());
        assertEquals("long:0", CoreWrapper.getCurrentUserPropertyModel().payload.get("key_0"));
    }

    @Test
    public void onADeviceWithAPlayStoreTheSdkStarts() throws Exception {
        drain();
        android.content.pm.PackageInfo store = new android.content.pm.PackageInfo();
        // Installing this package in the shadow package manager gives the start a device with a
        // store installed.
        store.packageName = "com.android.vending";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        // Clears the flag set by the app's own start, so the result below comes from this start
        // alone.
        SdkFlags.Holder.getInstance().sdkInitialized.set(false);
        CoreWrapper.startController(RuntimeEnvironment.getApplication());
        CoreWrapper.initialize(RuntimeEnvironment.getApplication(), System.getProperty("selvedex.app.key"), System.getProperty("selvedex.secret.key"));
        drain();
        assertTrue(CoreWrapper.isSdkInitialized());
    }

    @Test
    public void anInvalidAppKeyLeavesTheSdkDisabled() throws Exception {
        // the app's own start (with valid keys) ends first; then a start with a bad key
        drain();
        SdkFlags.Holder.getInstance().sdkInitialized.set(false);
        CoreWrapper.startController(RuntimeEnvironment.getApplication());
        // With an app key other than the runner's, the SDK stays uninitialized and later events
        // are not queued.
        CoreWrapper.initialize(RuntimeEnvironment.getApplication(), "short-key", "secret0123456789abcdef");
        drain();
        CoreWrapper.event("after_disable");
        drain();
        assertFalse(CoreWrapper.isSdkInitialized());
        assertEquals(null, queued("after_disable"));
    }

    @Test
    public void deeplinkLosesOnlyTheSdkParameters() throws Exception {
        startMain();
        Uri link = Uri.parse("marketfor://goods?id=7&abx_tid=T1&abx_tracker_id=K2");
        // Only the abx_ parameters are removed; id and the rest of the URI stay.
        assertEquals("marketfor://goods?id=7", CoreWrapper.getDeeplinkUriExceptSelvedexParameter(link).toString());
    }
}
