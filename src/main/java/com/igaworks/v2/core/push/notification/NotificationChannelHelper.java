package com.igaworks.v2.core.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import io.selvedex.sdk.configuration.CoreWrapper;

/**
 * The SDK's notification channel, made with the channel settings kept in CoreWrapper.
 */
public class NotificationChannelHelper {
    /** The id NotificationChecker looks the channel up by. */
    public static final String CHANNEL_ID = "com.igaworks.v2.core.pushservice";

    /** Makes (or updates) the SDK's channel with the given lights and vibration. */
    public static void createChannel(Context context, boolean lights, boolean vibration) {
        // Channels exist only from API 26. Below that, NotificationCompat ignores the channel id.
        if (Build.VERSION.SDK_INT < 26) return;
        String name = CoreWrapper.getNotificationChannelName();
        // An importance never set (0) gives the default one rather than a blocked channel.
        int importance = CoreWrapper.getImportance() == 0 ? NotificationManager.IMPORTANCE_DEFAULT : CoreWrapper.getImportance();
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                name == null ? context.getApplicationInfo().loadLabel(context.getPackageManager()) : name, importance);
        channel.setDescription(CoreWrapper.getNotificationChannelDescription());
        // Lights and vibration take effect only when the channel is first made. For a channel that
        // already exists, the platform keeps the earlier settings.
        channel.enableLights(lights);
        channel.enableVibration(vibration);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }
}
