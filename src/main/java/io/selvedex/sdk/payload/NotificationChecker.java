/*
 * Works out whether this app may currently show notifications and pushes the result to every
 * observer registered with OsPushObservable. The static check needs only a Context. The instance
 * fields are not used by it.
 */
package io.selvedex.sdk.payload;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.igaworks.v2.core.push.notification.NotificationChannelHelper;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.component.OsPushObservable;
import io.selvedex.sdk.storage.DataRegistry;

public final class NotificationChecker {
    public DataRegistry storage;
    public Context context;

    public NotificationChecker(final DataRegistry storage, final Context context) {
        this.storage = storage;
        this.context = context;
    }

    /**
     * Check notification block status.
     *
     * @return notification enabled status
     */
    public final static boolean isNotificationEnabled(Context context) {
        // The result starts as true, so API levels below 24, where neither branch runs, always
        // report enabled.
        boolean enabled = true;

        try
        {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = notificationManager.getNotificationChannel(NotificationChannelHelper.CHANNEL_ID);

                // On API 26 and later, three things must all hold: notifications are on at app
                // level, the channel named by NotificationChannelHelper.CHANNEL_ID exists, and
                // that channel's importance is not IMPORTANCE_NONE. A missing channel counts as
                // disabled.
                enabled = notificationManager.areNotificationsEnabled() && channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            } else if (Build.VERSION.SDK_INT >= 24) {
                // API 24 and 25 have no channels, so only the app-level switch is checked.
                enabled = ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
            }

            // notification 수신 허용 상태 값 전달
            OsPushObservable observable = OsPushObservable.InstanceHolder.getInstance();
            // Observers are notified inside the try block. If an earlier step throws, no observer
            // receives the result.
            for (IObserver<Boolean> observer : observable.observers) {
                observer.update(enabled);
            }

        }
        catch(Exception e)
        {
            // After an exception, the method returns whatever enabled held at that point, which
            // may still be the initial true.
            e.printStackTrace();

            AbxLog.e("ERROR :: Can't get NotificationManagerCompat... please check your project library :: Msg : " + e.getMessage(), false);
        }
        return enabled;
    }
}
