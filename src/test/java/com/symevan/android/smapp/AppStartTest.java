package com.symevan.android.smapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.symevan.android.smapp.activity.AppGuideActivity;
import com.symevan.android.smapp.activity.IntroActivity;
import com.symevan.android.smapp.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** A device online: its networks reach the internet. */
    public static void goOnline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (android.net.Network network : cm.getAllNetworks()) {
            android.net.NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(network, caps);
        }
    }

    /** A new process on a device online: the app's static state starts empty again. */
    @Before
    public void newProcess() {
        IntroActivity.moveMainActivityUrl = "";
        goOnline();
    }

    /** Runs the main looper until IntroActivity's chain starts another activity. */
    static Intent awaitNextActivity(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("https://m.shop.example/", shadowOf(main.webView).getLastLoadedUrl());
    }

    private static MainActivity startFromIntro(Intent intent) throws Exception {
        Robolectric.buildActivity(IntroActivity.class, intent).setup();
        Intent next = awaitNextActivity(30000);
        assertNotNull("IntroActivity never started the next screen", next);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void pushStartMakesMainActivityLoadThePushLink() throws Exception {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class)
                .putExtra("pushLink", "https://m.shop.example/event/42");
        MainActivity main = startFromIntro(push);
        String loaded = shadowOf(main.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://m.shop.example/event/42?adobe_mc=MCMID"));
    }

    @Test
    public void firstRunShowsTheAppGuideWhoseButtonEndsItForGood() throws Exception {
        MainActivity main = startFromIntro(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(AppGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(View.VISIBLE, main.webView.getVisibility());

        AppGuideActivity guideActivity = Robolectric.buildActivity(AppGuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.app_intro_btn).performClick();
        assertTrue(guideActivity.isFinishing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent started = shadowOf(again).getNextStartedActivity();
        assertTrue(started == null || !AppGuideActivity.class.getName().equals(started.getComponent().getClassName()));
    }

    @Test
    public void offlineStartShowsTheNotOnlineDialog() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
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
}
