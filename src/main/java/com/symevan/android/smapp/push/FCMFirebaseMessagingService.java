/*
 * Handles each incoming Firebase message. It raises a stored push counter, sets the app badge from
 * the message's badge field, and posts one notification. Tapping that notification opens
 * IntroActivity with the message's link and sequence number. When an image URL is present, the
 * image is downloaded synchronously and shown as a big picture. With no URL, or when the download
 * yields no bitmap, a big-text notification is posted instead. On Android O and later the
 * notification channel is created before each post.
 */
package com.symevan.android.smapp.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.symevan.android.smapp.R;
import com.symevan.android.smapp.activity.IntroActivity;
import com.symevan.android.smapp.utils.Badge;
import com.symevan.android.smapp.utils.CommonUtil;
import com.symevan.android.smapp.utils.L;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

public class FCMFirebaseMessagingService extends FirebaseMessagingService {

    private static final String KEY_TITLE = "title";

    private static final String KEY_BODY = "body";

    private static final String KEY_LINK = "link";

    private static final String KEY_DETAIL_IMAGE_URL = "detailImageUrl";

    private static final String KEY_BADGE = "badge";

    private static final String KEY_PUSH_MSG_SEQNO = "pushMsgSeqno";

    /**
     * Used as the notification channel id itself, in both builders and the channel, and never
     * looked up in the message data.
     */
    private static final String KEY_CHANNEL_ID = "channelId";

    /**
     * Set to the application context on each message and handed to Badge.
     */
    private Context context;

    /**
     * Returns null on any failure, such as a bad URL, an HTTP error or bytes that cannot be
     * decoded, because exceptions are only logged. The finally block closes the stream before
     * disconnecting.
     */
    private Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        Bitmap resultBitmap = null;

        try {
            URL downloadUrl = new URL(url);
            connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            inputStream = connection.getInputStream();
            resultBitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception ex) {
            L.e("getBitmapFromURL Exception : ", ex);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    L.e("Has been found an Exception! [IOException] ", e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return resultBitmap;
    }

    private void showNotification(String body, String title, String detailImageUrl, String link, int msgSeqno) {
        Intent intent = new Intent(this, IntroActivity.class);
        intent.putExtra("pushLink", link);
        intent.putExtra("pushMsgSeqno", msgSeqno);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The mask keeps the low 28 bits of the current time, which gives a non-negative int. Each
        // notification therefore usually gets its own PendingIntent, and FLAG_UPDATE_CURRENT does
        // not overwrite an earlier notification's extras.
        int requestID = (int) (System.currentTimeMillis() & 0xfffffffL);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestID, intent, flags);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = null;
        Bitmap bitmap = null;

        // onMessageReceived passes null when the message has no image URL, so no download is
        // attempted.
        if (detailImageUrl != null) {
            bitmap = downloadBitmap(detailImageUrl);
            if (bitmap != null) {
                notificationBuilder = new NotificationCompat.Builder(this, KEY_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_push)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(title)
                        .setContentText(body)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
            }
        }

        // This fallback covers both a missing URL and a failed download, so notificationBuilder is
        // never null when notify runs below.
        if (bitmap == null) {
            notificationBuilder = new NotificationCompat.Builder(this, KEY_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_push)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs for every message with the same id, so the channel is registered once and later
            // calls reuse it.
            NotificationChannel channel = new NotificationChannel(
                    KEY_CHANNEL_ID,
                    "Channel name",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            channel.setVibrationPattern(new long[]{100, 200, 100, 200});
            notificationManager.createNotificationChannel(channel);
        }

        // Casting the current time to int gives a fresh id per post, so notifications stack rather
        // than replace each other. Two posts in the same millisecond would share an id, and the
        // second would replace the first.
        notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SharedPreferences pushCount = getSharedPreferences("push_count", Context.MODE_PRIVATE);
        // Kept in its own "push_count" store and raised by one per message, independent of the
        // badge value.
        int countPush = pushCount.getInt("push_count", 0);

        countPush = countPush + 1;
        context = getApplicationContext();
        SharedPreferences.Editor editor = getSharedPreferences("push_count", Context.MODE_PRIVATE).edit();

        editor.putInt("push_count", countPush);
        editor.apply();

        final int countBadge;
        // A missing or empty badge gives 0. A non-numeric value makes parseInt throw, which ends
        // handling of this message before any notification is posted.
        if (TextUtils.isEmpty(remoteMessage.getData().get(KEY_BADGE))) {
            countBadge = 0;
        } else {
            countBadge = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get(KEY_BADGE)));
        }

        Badge badge = new Badge(context);
        badge.setCount(countBadge);


        int msgSeqno = 0;
        // Empty branch: the sequence number stays 0 when absent.
        if (TextUtils.isEmpty(remoteMessage.getData().get(KEY_PUSH_MSG_SEQNO))) {
        } else {
            msgSeqno = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get(KEY_PUSH_MSG_SEQNO)));
        }

        // [start handle_data_extras]
        if (TextUtils.isEmpty(remoteMessage.getData().get(KEY_DETAIL_IMAGE_URL)) == false) {
            showNotification(
                    CommonUtil.getStringNullToWhitespace(remoteMessage.getData().get(KEY_BODY)),
                    CommonUtil.getStringNullToWhitespace(remoteMessage.getData().get(KEY_TITLE)),
                    CommonUtil.getStringNullToWhitespace(remoteMessage.getData().get(KEY_DETAIL_IMAGE_URL)),
                    CommonUtil.getStringNullToWhitespace(remoteMessage.getData().get(KEY_LINK)),
                    msgSeqno
            );
        } else {
            showNotification(
                    CommonUtil.getStringNullToWhitespace(remoteMessage.getData().get(KEY_BODY)),
                    CommonUtil.getStringNullToWhitespace(remoteMessage.getData().get(KEY_TITLE)),
                    null, CommonUtil.getStringNullToWhitespace(remoteMessage.getData().get(KEY_LINK)),
                    msgSeqno
            );
        }
        // [end handle_data_extras]
    }
}
