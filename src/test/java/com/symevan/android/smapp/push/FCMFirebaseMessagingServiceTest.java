/*
 * Checks that one incoming push data message leads both to a posted notification and to a badge
 * broadcast. The service is created through Robolectric and fed a RemoteMessage carrying title,
 * body, link, pushMsgSeqno and badge fields. Then the shadow NotificationManager and the
 * application shadow are inspected. The checks cover the notification title, the intent saved
 * inside its content PendingIntent, and the badge_count of the first broadcast.
 */
package com.symevan.android.smapp.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.symevan.android.smapp.activity.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FCMFirebaseMessagingServiceTest {

    @Test
    public void receivedMessagePostsANotificationWhoseTapStartsIntroWithThePushAndUpdatesTheBadge() {
        FCMFirebaseMessagingService service = Robolectric.buildService(FCMFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("title", "세일").addData("body", "오늘만 할인").addData("link", "https://m.shop.example/sale")
                .addData("pushMsgSeqno", "77").addData("badge", "3").build());

        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // get(0) takes the first notification; each Robolectric test starts with an empty
        // notification list.
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("세일", notification.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent returns the intent the PendingIntent was built from, so the tap target
        // can be checked without firing it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://m.shop.example/sale", tap.getStringExtra("pushLink"));
        // The data map carries "77" as a string, but the tap intent must hold it as an int extra,
        // which is how the intro screen receives it.
        assertEquals(77, tap.getIntExtra("pushMsgSeqno", 0));

        Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        // The -1 default makes a missing badge_count extra fail rather than match by chance.
        assertEquals(3, badge.getIntExtra("badge_count", -1));
    }
}
