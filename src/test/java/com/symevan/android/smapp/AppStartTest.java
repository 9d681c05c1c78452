/*
 * Robolectric tests that drive the app's start from IntroActivity to MainActivity against a local
 * HTTP server that serves a JSON data file and records what the app sends. Before each test,
 * newProcess clears the app's static state and goOnline restores the server's data, clears its
 * records and marks every network as reaching the internet; tests then change the data or the
 * intent and check the screen that follows. Server answers arrive on other threads, so
 * awaitNextActivity and await alternate idling the main looper with real sleeps, and shownDialog
 * finds a dialog by its text.
 */
package com.symevan.android.smapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.CookieManager;
import android.content.Intent;
import android.os.Looper;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.symevan.android.smapp.activity.AppGuideActivity;
import com.symevan.android.smapp.activity.IntroActivity;
import com.symevan.android.smapp.activity.MainActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symevan.android.smapp.constant.Constants;
import com.symevan.android.smapp.preference.PreferenceManager;
import com.symevan.android.smapp.utils.AppExitDialog;
import com.symevan.android.smapp.utils.CommonUtil;
import com.symevan.android.smapp.utils.CustomDialog;
import com.symevan.android.smapp.utils.SaveApiDataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import standin.ShopApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The shop's API stand-in on this machine; the app's URL settings point at it. */
    public static ShopApiServer shop;

    /** A device online: its networks reach the internet, and the shop's server answers. */
    public static void goOnline() {
        try {
            // Port 0 lets the server take any free port; the static field keeps one server for all
            // tests in the JVM, so it starts only once.
            if (shop == null) {
                shop = new ShopApiServer(0, new File("stubs/standin/shop-data.json"));
                // Both app URL settings get the server's url, so API calls and the main page both
                // go to it.
                System.setProperty("shop.api.url", shop.url());
                System.setProperty("shop.main.url", shop.url());
            }
            // each test starts from the data file as it is shipped
            JsonObject shipped = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/standin/shop-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
            // Cleared and refilled in place, so shop.data stays the same object while edits an
            // earlier test made to it, such as to systemMessage, are gone.
            shop.data.entrySet().clear();
            shipped.entrySet().forEach(entry -> shop.data.add(entry.getKey(), entry.getValue()));
            shop.failing = false;
            // Records of registered devices and push views start empty, so lookups like
            // pushViews.get(0) see only this test's requests.
            shop.devices.clear();
            shop.pushViews.clear();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Each network gets a capability set holding NET_CAPABILITY_INTERNET;
        // offlineStartShowsTheNotOnlineDialog instead gives each one an empty set.
        for (android.net.Network network : cm.getAllNetworks()) {
            android.net.NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(network, caps);
        }
    }

    /** A new process on a device online: the app's static state starts empty again. */
    @Before
    public void newProcess() throws Exception {
        // Static fields outlive a test in the same JVM, so the intro's target URL is reset and
        // reflection nulls PreferenceManager's private static instance field, so no
        // PreferenceManager from an earlier test is handed on.
        IntroActivity.moveMainActivityUrl = "";
        java.lang.reflect.Field preferences = PreferenceManager.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        goOnline();
    }

    /** Runs the main looper until IntroActivity's chain starts another activity. */
    static Intent awaitNextActivity(long timeoutMillis) throws InterruptedException {
        // Each round advances the main looper 20 ms and then sleeps 20 ms of real time for the
        // server's threads, so a 30000 ms timeout allows at most 1500 rounds; null means nothing
        // was started in time.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // This takes the intent off the list of started activities, so a later call returns
            // the next one.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void coldStartReachesMainActivityWhichLoadsTheMainUrl() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launcher);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
        assertEquals(null, ShadowDialog.getLatestDialog());
        Intent next = awaitNextActivity(30000);
        assertNotNull("IntroActivity never started the next screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the intent the intro started, so the extras the intro set
        // reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the registration stored the device data and the server's schemes
        String deviceId = (String) SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("dvcId");
        assertTrue(shop.devices.containsKey(deviceId));
        assertTrue(Constants.permittedUrlScheme.getPermittedHosts().contains("marketfor.example"));
        // With no link in the intent, the web view loads the main URL, which is the server's own.
        assertEquals(shop.url(), shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void serverErrorsStillOpenMainActivity() throws Exception {
        // The server answers with errors; startFromIntro still expects the intro to start a
        // screen.
        shop.failing = true;
        startFromIntro(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class));
    }

    @Test
    public void maintenanceMessageStopsTheStartOnlyWithinItsWindow() throws Exception {
        // The window runs from an hour before now to an hour after, with times written in the
        // JVM's default zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        long now = System.currentTimeMillis();
        JsonObject message = shop.data.getAsJsonObject("systemMessage");
        message.addProperty("msgYn", "Y");
        message.addProperty("startDate", format.format(new Date(now - 3600_000)));
        message.addProperty("endDate", format.format(new Date(now + 3600_000)));
        Robolectric.buildActivity(IntroActivity.class).setup();
        // Inside the window nothing is started for 1.5 s, and the latest dialog shows the message
        // text from the data.
        assertEquals(null, awaitNextActivity(1500));
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.a_txt_custom_dialog_content);
        assertEquals(message.get("message").getAsString(), content.getText().toString());

        // Moving the end a minute into the past puts now after the window, so a new intro goes on
        // to the next screen.
        message.addProperty("endDate", format.format(new Date(now - 60_000)));
        startFromIntro(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class));
    }

    @Test
    public void maintenanceMessageWithAWindowThatCantBeReadDoesNotHoldTheStart() throws Exception {
        shop.data.getAsJsonObject("systemMessage").addProperty("msgYn", "Y");
        // An end date that can't be read as a date, with msgYn Y, must not hold the start.
        shop.data.getAsJsonObject("systemMessage").addProperty("endDate", "soon");
        startFromIntro(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class));
    }

    /**
     * Fails unless the intro starts something within 30 s, then builds MainActivity from that
     * intent; the target class is not checked here.
     */
    private static MainActivity startFromIntro(Intent intent) throws Exception {
        Robolectric.buildActivity(IntroActivity.class, intent).setup();
        Intent next = awaitNextActivity(30000);
        assertNotNull("IntroActivity never started the next screen", next);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void pushStartMakesMainActivityLoadThePushLink() throws Exception {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class)
                .putExtra("pushLink", "https://m.shop.example/event/42").putExtra("pushMsgSeqno", 7);
        MainActivity main = startFromIntro(push);
        String loaded = shadowOf(main.webView).getLastLoadedUrl();
        // Only the start is checked: the push link followed by an adobe_mc query beginning MCMID.
        assertTrue(loaded, loaded.startsWith("https://m.shop.example/event/42?adobe_mc=MCMID"));
        // the push view was reported for that message
        assertEquals(7, shop.pushViews.get(0).get("pushMsgSeqno").getAsInt());

        // a later start from the launcher opens no push link
        Robolectric.buildActivity(IntroActivity.class).setup();
        // The launcher start may open other screens first, so intents are taken until one targets
        // MainActivity.
        Intent next = awaitNextActivity(30000);
        while (!MainActivity.class.getName().equals(next.getComponent().getClassName())) next = awaitNextActivity(30000);
        // An empty link shows the first start's push link is not carried into a later start.
        assertEquals("", next.getStringExtra("link"));
    }

    @Test
    public void aLinkToAForeignSiteIsNotOpenedInTheApp() throws Exception {
        MainActivity main = startFromIntro(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class)
                .putExtra("deeplinkMoveUrl", "https://news.example/x"));
        // A link to a foreign host is not loaded; MainActivity loads the server's main URL
        // instead.
        assertEquals(shop.url(), shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void leavingTheIntroBeforeItsRequestsAnswerStartsNothing() throws Exception {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        // answers that come within the intro's minimum time leave its delayed start pending;
        // a start made before leaving is cleared, only one after it counts
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Starts made before leaving are dropped, so the 3 s wait below sees only starts made
        // after destroy.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        intro.pause().stop().destroy();
        assertEquals(null, awaitNextActivity(3000));
    }

    @Test
    public void firstRunShowsTheAppGuideWhoseButtonEndsItForGood() throws Exception {
        MainActivity main = startFromIntro(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class));
        // Three seconds of looper time let MainActivity's delayed start of the guide run before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(AppGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(View.VISIBLE, main.webView.getVisibility());

        AppGuideActivity guideActivity = Robolectric.buildActivity(AppGuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.app_intro_btn).performClick();
        assertTrue(guideActivity.isFinishing());

        // A second MainActivity in the same test keeps the stored preferences, so after the click
        // the guide must not open again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent started = shadowOf(again).getNextStartedActivity();
        assertTrue(started == null || !AppGuideActivity.class.getName().equals(started.getComponent().getClassName()));
    }

    @Test
    public void introStaysUpHalfASecondBeforeMainActivity() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Starts from setup are cleared so the checks below see only what onMainActivity causes:
        // nothing at once, MainActivity within 3 s.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        intro.afterRootingCheck();
        // called at once after the intro started: it waits instead of opening MainActivity now
        intro.onMainActivity();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), awaitNextActivity(3000).getComponent().getClassName());
    }

    @Test
    public void offlineStartShowsTheNotOnlineDialog() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // An empty capability set means no internet on every network, and setup shows the dialog
        // without any looper idling.
        for (android.net.Network network : cm.getAllNetworks()) {
            shadowOf(cm).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance());
        }
        Robolectric.buildActivity(IntroActivity.class).setup();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.a_txt_custom_dialog_content);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_online), content.getText().toString());
    }

    @Test
    public void introShowsOnlyTheMarketforLogo() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(View.GONE, intro.findViewById(R.id.intro_gsfresh_layout).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.intro_dasisalda_layout).getVisibility());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.intro_marketfor_layout).getVisibility());
    }

    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 150 rounds of a 20 ms sleep and a main looper idle, about 3 s, then asserts, so
        // a condition never met fails the test.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static CustomDialog shownDialog(int textId, int stringId) {
        // Searches every dialog shown so far, not only the latest, for a text view with that id
        // whose text equals the string; null when none matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(textId);
            if (text != null && text.getText().toString().equals(RuntimeEnvironment.getApplication().getString(stringId))) {
                return (CustomDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void afterTheSplashTheIntroImageUpdateAndPushAgreementFollowTheServer() throws Exception {
        // The server reports a newer latest version; the test expects the optional update dialog
        // and not the forced one.
        shop.data.addProperty("latestAppVersion", "1.1.00");
        MainActivity main = startFromIntro(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class));
        String imageUrl = shop.url() + "intro.png";
        // The intro image is saved as intro.jpg in the files dir while the stored URL is the
        // server's intro.png.
        await(() -> new File(main.getFilesDir(), "intro.jpg").exists());
        assertEquals(imageUrl, PreferenceManager.getInstance(main).getPreferencesString("appIntroImageUrl", ""));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(shownDialog(R.id.a_txt_custom_dialog_content, R.string.update_message));
        assertEquals(null, shownDialog(R.id.a_txt_custom_dialog_content, R.string.forced_update_message));
        // The push agreement dialog is found by its title; confirming sends Y to the server for
        // this device.
        CustomDialog push = shownDialog(R.id.a_txt_custom_dialog_title, R.string.push_popup_title);
        push.findViewById(R.id.btnConfirm).performClick();
        String deviceId = (String) SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("dvcId");
        // The agreement goes through the server, so the test waits for the toast before reading
        // the device record.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Y", shop.devices.get(deviceId).get("pushAgrmAgrYn").getAsString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("수신을 동의하였습니다"));
    }

    @Test
    public void forcedUpdateDialogWhenTheAppIsBelowTheMinimumAndPushRefusalIsSent() throws Exception {
        // A minimum version of 1.1.00 makes the forced update dialog appear; the push dialog's
        // cancel button then sends N.
        shop.data.addProperty("minimumAppVersion", "1.1.00");
        startFromIntro(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(shownDialog(R.id.a_txt_custom_dialog_content, R.string.forced_update_message));

        shownDialog(R.id.a_txt_custom_dialog_title, R.string.push_popup_title).findViewById(R.id.btnCancle).performClick();
        String deviceId = (String) SaveApiDataUtil.getInstance().getDeviceApiPrefData().get("dvcId");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("N", shop.devices.get(deviceId).get("pushAgrmAgrYn").getAsString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("수신을 비동의하였습니다"));
    }

    private static void pressBackTwice(MainActivity main) throws InterruptedException {
        // Two presses 300 ms apart with the looper idled between, then a wait until the latest
        // dialog is an AppExitDialog.
        main.onBackPressed();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        await(() -> ShadowDialog.getLatestDialog() instanceof AppExitDialog);
    }

    @Test
    public void backPressedTwiceShowsTheExitProductOrElseTheBanner() throws Exception {
        MainActivity main = startFromIntro(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class));
        CookieManager cookies = CookieManager.getInstance();
        // Four cookies on the main URL, among them OD_BSKT_UUID, which the second half changes to
        // a basket the server does not know.
        for (String cookie : new String[] {"MALL_ID=TUYx", "STOR_ID=MTAw", "SUPPL_FIRM_CD=U0Yx", "OD_BSKT_UUID=QlNLVC0x"}) {
            cookies.setCookie(CommonUtil.getMainUrl(), cookie);
        }
        pressBackTwice(main);
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.a_txt_app_exit_dialog_exit_prod_prod_nm1);
        // The first exit product's name as the data file gives it.
        assertEquals("제철 사과 2kg", name.getText().toString());

        // a basket the server does not know: the banner instead
        ShadowDialog.getLatestDialog().dismiss();
        // The static flag is cleared by hand along with the dismiss, so the next double press
        // starts with no exit dialog marked as showing.
        AppExitDialog.isExitDialogShowing = false;
        cookies.setCookie(CommonUtil.getMainUrl(), "OD_BSKT_UUID=QlNLVC05");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pressBackTwice(main);
        // For the unknown basket the dialog shows its HTML banner view instead of products.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.a_ll_view_html).getVisibility());
    }
}
