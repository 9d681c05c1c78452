package com.zenvitec.buzzad.analytics;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TrackerServer;

/**
 * The tracker library's example: starts the tracker stand-in on this machine, then, under
 * Robolectric (the calls need a Context), init, launch and actionCompleted, and prints what the
 * stand-in received.
 */
public class TrackerExample {

    public static void main(String[] args) {
        // The exit status is 0 only if the Robolectric run passed.
        System.exit(new JUnitCore().run(Run.class).wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            // The field's initialiser starts the server and sets the tracker URL before BATracker
            // is first used.
            TrackerServer server = BATrackerTest.server;
            Context context = RuntimeEnvironment.getApplication();
            // This host has no Play services: the device gets an advertising id as a lookup would.
            BATrackerTest.giveAdvertisingId("38400000-8cf0-11bd-b23e-10b96e40000d");
            BATracker.init(context, "example-app");
            BATracker.launch(context);
            BATrackerTest.await(() -> server.received.size() == 1);
            BATracker.actionCompleted(context);
            BATrackerTest.await(() -> server.received.size() == 2);
            // Requests print as path, space, body, in the order they arrived.
            server.received.forEach(request -> System.out.println("The stand-in received: " + request));
            server.stop();
        }
    }
}
