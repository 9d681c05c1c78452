/*
 * Builds and posts the SDK's big text and big picture notifications and handles their touches.
 * Each show method first asks CoreWrapper whether the event id was shown before. It then calls
 * builder, which makes the channel, applies the shared look and attaches a broadcast to
 * TouchReceiver carrying the id, deeplink and tracking flag. The event id is also the notification
 * id, so cancel takes that same id. On a touch, TouchReceiver may report the open, passes the
 * deeplink to PushController and launches the app.
 */
package com.igaworks.v2.core.push.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.configuration.CoreWrapper;
import selvedex.push.PushController;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows and cancels the SDK's pushes, with the notification settings kept in CoreWrapper (channel,
 * priority, visibility, icons, colour, stacking, stop-popup flag). An id shown before is refused.
 */
public class PushNotificationHelper {
    /**
     * These three extras are written in builder and read back in TouchReceiver; renaming a key on
     * one side alone loses that value.
     */
    static final String EXTRA_ID = "abx_push_id";
    static final String EXTRA_DEEPLINK = "abx_deeplink";
    static final String EXTRA_TRACK = "abx_track_touch";

    /** Big text push; touched: a touch on it is reported as a push open. */
    public static void showBigTextPush(Context context, AdBrixRm.BigTextPushProperties properties, boolean touched) {
        // The check runs before any work, so a repeated event id builds and posts nothing.
        if (CoreWrapper.checkDuplicatedNotification(properties.eventId)) {
            AbxLog.w("Push " + properties.eventId + " was shown before", true);
            return;
        }
        NotificationCompat.Builder builder = builder(context, properties.eventId, properties.title,
                properties.contentText, properties.deepLinkUri, touched);
        builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(properties.bigContentTitle)
                .bigText(properties.bigText).setSummaryText(properties.summaryText));
        // Android replaces a notification posted under an existing id, so a later post with this
        // event id would take this one's place.
        NotificationManagerCompat.from(context).notify(properties.eventId, builder.build());
    }

    /** Big picture push: the picture is read on a worker thread, then the push is shown. */
    public static void showBigPicturePush(final Context context, final AdBrixRm.BigPicturePushProperties properties, final boolean touched) {
        if (CoreWrapper.checkDuplicatedNotification(properties.eventId)) {
            AbxLog.w("Push " + properties.eventId + " was shown before", true);
            return;
        }
        // Opening a URL stream must not run on the main thread, so both the download and the post
        // happen on a new thread. The duplicate check has already run on the caller's thread.
        new Thread(() -> {
            Bitmap picture = null;
            // Any failure here (a bad URL, no network, an I/O error) is logged and leaves picture
            // null. decodeStream also returns null for data it can't decode.
            try (InputStream in = new URL(properties.bigPictureUrl).openStream()) {
                picture = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                AbxLog.w("Push picture can't be read: " + e.getMessage(), true);
            }
            NotificationCompat.Builder builder = builder(context, properties.eventId, properties.title,
                    properties.contentText, properties.deepLinkUri, touched);
            // Without a picture the push is still shown, as a plain notification with only its
            // title and text.
            if (picture != null) {
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture)
                        .setBigContentTitle(properties.bigContentTitle).setSummaryText(properties.summaryText));
            }
            NotificationManagerCompat.from(context).notify(properties.eventId, builder.build());
        }).start();
    }

    public static void cancel(Context context, int notificationId) {
        NotificationManagerCompat.from(context).cancel(notificationId);
    }

    private static NotificationCompat.Builder builder(Context context, int id, String title, String text,
                                                      String deeplink, boolean touched) {
        // The channel is made before every post because on Android 8 and later a notification
        // needs an existing channel. Lights and vibration count as on only when stored as 1.
        NotificationChannelHelper.createChannel(context, CoreWrapper.getNotificationChannelLight() == 1, CoreWrapper.getNotificationChannelVibrate() == 1);
        // The PendingIntent's request code is the push id, so pushes with different ids keep their
        // own extras. With FLAG_UPDATE_CURRENT, two pushes sharing an id share one intent, and the
        // later extras win.
        Intent touch = new Intent(context, TouchReceiver.class).putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_DEEPLINK, deeplink).putExtra(EXTRA_TRACK, touched);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelHelper.CHANNEL_ID)
                .setSmallIcon(icon(context, CoreWrapper.getSmallIconName(), context.getApplicationInfo().icon))
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                // the stop-popup flag keeps the push from popping up over the screen
                .setPriority(CoreWrapper.getStopPopUpFlag() ? NotificationCompat.PRIORITY_LOW : CoreWrapper.getPriority())
                .setVisibility(CoreWrapper.getVisibility())
                .setContentIntent(PendingIntent.getBroadcast(context, id, touch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // A fallback of 0 means there is no large icon when the name is unset or matches no
        // resource.
        int largeIcon = icon(context, CoreWrapper.getLargeiconName(), 0);
        if (largeIcon != 0) builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        // A stored colour of -1 leaves the notification colour unset.
        if (CoreWrapper.getARGB() != -1) builder.setColor(CoreWrapper.getARGB());
        // With stacking on, every SDK push joins one group keyed by the channel id.
        if (CoreWrapper.getUseStacking()) builder.setGroup(NotificationChannelHelper.CHANNEL_ID);
        return builder;
    }

    /** A drawable or mipmap of the app by name, else the fallback. */
    private static int icon(Context context, String name, int fallback) {
        // Looks in drawable first, then in mipmap. getIdentifier returns 0 for a name found in
        // neither. For example, a name that exists only as a mipmap resolves to the mipmap id.
        if (name == null || name.isEmpty()) return fallback;
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        return id == 0 ? fallback : id;
    }

    /** A touched push: reports the open when asked to, tells the app's listener, opens the app. */
    public static class TouchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String deeplink = intent.getStringExtra(EXTRA_DEEPLINK);
            // The open is reported only for pushes shown with touched true. The id defaults to 0
            // if its extra is missing.
            if (intent.getBooleanExtra(EXTRA_TRACK, false)) {
                try {
                    CoreWrapper.pushEventTracking(new JSONObject()
                            .put("abx:push_id", intent.getIntExtra(EXTRA_ID, 0)).put("abx:deeplink", deeplink));
                } catch (JSONException e) {
                    AbxLog.e("Push open can't be reported: " + e.getMessage(), true);
                }
            }
            // The local push listener hears of every touch, tracked or not, before the app is
            // opened.
            PushController.getInstance().dispatchLocalPush(deeplink);
            // A receiver has no task of its own, so the launch intent needs
            // FLAG_ACTIVITY_NEW_TASK. A package with no launcher activity gives null, and then
            // nothing is opened.
            Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (open != null) {
                context.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
