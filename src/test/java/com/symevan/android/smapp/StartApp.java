/*
 * Runs the app once under Robolectric from a plain main method and reports what a user would see.
 * main hands the arguments over in a system property and starts a local SdkServer unless
 * -Doffline=true is given. It then runs the nested Run test through JUnitCore, prints each event
 * name the server collected, and exits with 0 or 1. Run.start builds the launcher intent with the
 * argument extras and sets up IntroActivity. If IntroActivity starts another activity, Run.start
 * sets up MainActivity with that intent. It then prints the visible texts and any showing dialog,
 * saves a screenshot, and pauses the activity so the SDK can send its queue.
 */
package com.symevan.android.smapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symevan.android.smapp.activity.IntroActivity;
import com.symevan.android.smapp.activity.MainActivity;

import io.selvedex.sdk.component.SelveDexSdkTest;
import io.selvedex.sdk.configuration.CoreWrapper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.SdkServer;

/**
 * The start command: runs the app in Robolectric as Android starts it (the Application, then the
 * launcher activity, then what its chain starts) and prints what the user would see. Intent
 * extras come as arguments: pushLink=URL, pushMsgSeqno=N, deeplinkMoveUrl=URL.
 */
public class StartApp {

    public static void main(String[] argv) throws Exception {
        // Robolectric loads the app's classes again in its own class loader: hand the arguments on
        // through a system property.
        System.setProperty("app.args", String.join("\n", argv));
        // Online, the SDK talks to its stand-in on this machine; it reads the URL as the app starts.
        SdkServer sdk = null;
        // Boolean.getBoolean is true only for the value "true", so any other value, or none,
        // starts the server.
        if (!Boolean.getBoolean("offline")) {
            sdk = new SdkServer(0);
            // The URL is built from sdk.port(), so the app is pointed at whatever port the server
            // ended up on.
            System.setProperty("selvedex.api.url", "http://127.0.0.1:" + sdk.port() + "/");
        }
        // JUnitCore runs Run in this process; a failing test does not throw here, it is collected
        // in the Result.
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
        if (sdk != null) {
            // Each collected batch is a JSON object whose evts array holds the events; one line is
            // printed per event_name.
            for (JSONObject batch : sdk.batches) {
                JSONArray events = batch.getJSONArray("evts");
                for (int i = 0; i < events.length(); i++) {
                    System.out.println("The SDK's stand-in received: " + events.getJSONObject(i).getString("event_name"));
                }
            }
        }
        // The exit status is 0 only when the run had no failures, so a script can act on it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            for (String arg : System.getProperty("app.args", "").split("\n")) {
                if (arg.isEmpty()) continue;
                String[] kv = arg.split("=", 2);
                // pushMsgSeqno=77 becomes the int extra 77; a non-numeric value makes parseInt
                // throw and fails the run.
                if ("pushMsgSeqno".equals(kv[0])) launch.putExtra(kv[0], Integer.parseInt(kv[1]));
                else launch.putExtra(kv[0], kv[1]);
            }
            // goOnline is called before IntroActivity is built, so its effect covers the whole
            // start.
            if (!Boolean.getBoolean("offline")) AppStartTest.goOnline();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(IntroActivity.class, launch).setup();
            Activity shown = controller.get();
            Intent next = null;
            // Up to 750 rounds of 20 ms of looper time give the intro 15 s of simulated time to
            // start something. The real 20 ms sleep each round also lets background threads make
            // progress.
            for (int i = 0; i < 750 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // getNextStartedActivity takes the intent off the application's queue, so each
                // start is seen once.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Thread.sleep(20);
            }
            // With no start seen, the intro activity itself is what gets reported.
            if (next != null) {
                // MainActivity is built whatever component the started intent names.
                controller = Robolectric.buildActivity(MainActivity.class, next).setup();
                shown = controller.get();
                // Three seconds of looper time let delayed posts run before the WebView's last URL
                // is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                System.out.println("WebView was told to load: " + shadowOf(((MainActivity) shown).webView).getLastLoadedUrl());
            }
            System.out.println("Showing: " + shown.getClass().getSimpleName());
            printTexts(shown.getWindow().getDecorView(), "  ");
            // getLatestDialog can return a dialog that was already dismissed, hence the isShowing
            // check.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
            // This asks the shown activity's own shadow for a start it queued.
            Intent started = shadowOf(shown).getNextStartedActivity();
            if (started != null) System.out.println("It then starts: " + started.getComponent().getClassName());
            View root = shown.getWindow().getDecorView();
            // An unlaid-out view has width or height 0, which createBitmap rejects; Math.max turns
            // that into at least 1×1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so the directory named in the path
            // must exist there.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
            // The user leaves the app: the SDK, when its keys are given, sends what it queued.
            controller.pause();
            // drain is reached only when the SDK reports it was initialized.
            if (CoreWrapper.isSdkInitialized()) SelveDexSdkTest.drain();
        }

        /**
         * Recurses depth-first in child order. A view that is not VISIBLE skips its whole subtree.
         * The indent is passed on unchanged, so all texts print at one level. Empty texts are not
         * printed.
         */
        private static void printTexts(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i), indent);
                }
            }
        }
    }
}
