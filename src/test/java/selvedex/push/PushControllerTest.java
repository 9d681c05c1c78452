/*
 * Robolectric tests, run under SelveDexSdkTest.WithSdkKeys, that post pushes through the
 * PushController singleton and read the result from the NotificationManager shadow. Before each
 * test, appResumed sets the count interval, sets up MainActivity and calls drain twice. After each
 * test, newProcess drains and then starts a fresh process, and the keys are cleared once all tests
 * have run. The tests cover the channel and display settings of a big-text push, a big-picture
 * push loaded from a local file, cancelling a push, and a touched push being reported as a push
 * open in the next session.
 */
package selvedex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.igaworks.v2.core.AdBrixRm;
import com.symevan.android.smapp.activity.MainActivity;

import io.selvedex.sdk.component.PushEventHolder;
import io.selvedex.sdk.component.SelveDexSdkTest;
import io.selvedex.sdk.configuration.CoreWrapper;
import io.selvedex.sdk.domain.c.EventPayload;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(SelveDexSdkTest.WithSdkKeys.class)
public class PushControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final PushController push = PushController.getInstance();

    @Before
    public void appResumed() throws Exception {
        CoreWrapper.setCountInterval(1000);
        Robolectric.buildActivity(MainActivity.class).setup();
        SelveDexSdkTest.drain();
        SelveDexSdkTest.drain();
    }

    @AfterClass
    public static void clearKeys() {
        SelveDexSdkTest.clearKeys();
    }

    @After
    public void newProcess() throws Exception {
        SelveDexSdkTest.drain();
        SelveDexSdkTest.newProcess();
    }

    private static AdBrixRm.BigTextPushProperties textPush(int id) {
        AdBrixRm.BigTextPushProperties properties = new AdBrixRm.BigTextPushProperties();
        properties.eventId = id;
        properties.title = "주문 완료";
        properties.contentText = "주문하신 상품이 출발했습니다";
        properties.bigText = "주문하신 상품이 오늘 출발했습니다. 내일 도착 예정입니다.";
        properties.deepLinkUri = "marketfor://order/" + id;
        return properties;
    }

    @Test
    public void bigTextPushUsesTheSdkChannelAndSettings() throws Exception {
        // The name given here is expected on the channel, but the channel id the test expects
        // stays the fixed "com.igaworks.v2.core.pushservice".
        CoreWrapper.setNotificationChannel("쇼핑 알림", "주문과 혜택", true, false);
        CoreWrapper.setNotificationOption(NotificationCompat.PRIORITY_HIGH, NotificationCompat.VISIBILITY_PUBLIC);
        SelveDexSdkTest.drain();
        push.sendBigTextPush(app, textPush(11), true);

        Notification shown = shadowOf(notifications).getNotification(11);
        assertEquals("com.igaworks.v2.core.pushservice", shown.getChannelId());
        // textPush(11) is built a second time only to read its bigText, which is the same on every
        // call.
        assertEquals(textPush(11).bigText, shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Priority is compared with the NotificationCompat constant and visibility with the
        // platform one; both libraries use the same values for public visibility.
        assertEquals(NotificationCompat.PRIORITY_HIGH, shown.priority);
        assertEquals(Notification.VISIBILITY_PUBLIC, shown.visibility);
        NotificationChannel channel = notifications.getNotificationChannel(shown.getChannelId());
        assertEquals("쇼핑 알림", channel.getName().toString());
        assertTrue(channel.shouldShowLights());
    }

    @Test
    public void bigPicturePushShowsThePicture() throws Exception {
        // A real 20x10 PNG is written to the cache directory so the big picture URL is a local
        // file: URI.
        File picture = new File(app.getCacheDir(), "push.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AdBrixRm.BigPicturePushProperties properties = new AdBrixRm.BigPicturePushProperties();
        properties.eventId = 12;
        properties.title = "오늘의 특가";
        properties.bigPictureUrl = picture.toURI().toString();
        push.sendBigPicturePush(app, properties, false);

        // The picture notification can appear only after the call returns, so this polls up to 100
        // times at 20 ms, about two seconds, and stops as soon as id 12 is posted.
        for (int i = 0; i < 100 && shadowOf(notifications).getNotification(12) == null; i++) Thread.sleep(20);
        Notification shown = shadowOf(notifications).getNotification(12);
        assertEquals("com.igaworks.v2.core.pushservice", shown.getChannelId());
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void cancelRemovesThePushAndItsIdIsNotShownAgain() {
        push.sendBigTextPush(app, textPush(21), true);
        assertNotNull(shadowOf(notifications).getNotification(21));
        push.cancelNotification(app, 21);
        assertNull(shadowOf(notifications).getNotification(21));

        // Sending id 21 again after the cancel must show nothing, so a cancelled id stays blocked
        // for the rest of the test.
        push.sendBigTextPush(app, textPush(21), true);
        assertNull(shadowOf(notifications).getNotification(21));
    }

    @Test
    public void aTouchedPushReportsItsOpenAndTheNextSessionOpensAsPushOpen() throws Exception {
        // the app's process ends; the push is touched while it is not running
        SelveDexSdkTest.newProcess();
        push.sendBigTextPush(app, textPush(31), true);
        // The shadow's saved intent is the one inside the notification's content PendingIntent,
        // and broadcasting it stands for the user touching the push.
        app.sendBroadcast(shadowOf(shadowOf(notifications).getNotification(31).contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The touch, handled while the SDK is not started, must leave a pending event that the
        // next session can report.
        assertTrue(PushEventHolder.InstanceHolder.getInstance().hasPendingEvent.get());

        // the new process starts the SDK as the app does, and the activity resumes
        CoreWrapper.startController(app);
        // The keys come from the system properties that the WithSdkKeys runner relies on, and the
        // SDK is started and initialized before the activity resumes.
        CoreWrapper.initialize(app, System.getProperty("selvedex.app.key"), System.getProperty("selvedex.secret.key"));
        Robolectric.buildActivity(MainActivity.class).setup();
        SelveDexSdkTest.drain();
        SelveDexSdkTest.drain();
        EventPayload pushOpen = null;
        // Among the recorded events, the last one whose open type is "string:push_open" is kept;
        // events with null params are skipped, not dereferenced.
        for (EventPayload event : SelveDexSdkTest.events()) {
            if ("string:push_open".equals(event.params == null ? null : event.params.get("abx:open_type"))) pushOpen = event;
        }
        assertNotNull(pushOpen);
        // The push id is recorded with a type prefix, so push 31 appears as "long:31".
        assertEquals("long:31", pushOpen.params.get("abx:push_id"));
    }
}
