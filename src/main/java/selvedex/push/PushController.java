/*
 * A single lazily created controller that stores push settings through CoreWrapper, shows or
 * cancels notifications through PushNotificationHelper, and forwards notification touches to the
 * listeners last registered. The setters for the push flags compare against the stored value first
 * and write only on a change. initialize sets the initialized flag and then creates the
 * notification channel. None of the other methods check that flag, so they run whether or not
 * initialize has been called.
 */
package selvedex.push;

import android.content.Context;

import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.push.notification.NotificationChannelHelper;
import com.igaworks.v2.core.push.notification.PushNotificationHelper;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.configuration.CoreWrapper;

public class PushController {
    private AdBrixRm.onTouchLocalPushListener localPushListener;
    public AdBrixRm.onTouchRemotePushListener remotePushListener;

    /**
     * Set to true only by initialize and never reset here.
     */
    public boolean initialized = false;

    /**
     * Does nothing when no listener has been registered, so a touch that arrives before
     * setLocalPushListener is dropped.
     */
    public void dispatchLocalPush(String uri) {
        if(localPushListener != null)
            localPushListener.onTouchLocalPush(uri);
    }

    public void dispatchRemotePush(String uri) {
        if(remotePushListener != null)
            remotePushListener.onTouchRemotePush(uri);
    }

    /**
     * The holder class is loaded, and INSTANCE built, only on the first getInstance call.
     */
    private static class InstanceHolder
    {
        private static final PushController INSTANCE = new PushController();
    }

    public static PushController getInstance()
    {
        return PushController.InstanceHolder.INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to get a controller.
     */
    private PushController() {
    }

    private void markInitialized() {
        this.initialized = true;
        AbxLog.d("PushController : pushEnable & osPushEnable are initialized!", true);
    }

    public void setPushEnable(boolean flag) {
        // Skips the write when the stored flag already matches, so repeated calls with the same
        // value do not touch CoreWrapper.
        if(CoreWrapper.getPushEnable() == flag) return;
        CoreWrapper.updatePushEnable(flag);
    }

    public void setOsPushEnable(boolean flag) {
        if(CoreWrapper.getOsPushEnable() == flag) return;
        CoreWrapper.updateOsPushEnable(flag);
    }

    public boolean isOsPushEnable() {
        return CoreWrapper.getOsPushEnable();
    }

    public void setRegistrationId(String id) {
        if(CoreWrapper.getRegistrationID() == id) return;
        CoreWrapper.setRegistrationID(id);
    }

    public boolean isPushEnable() {
        return CoreWrapper.getPushEnable();
    }
    /**
     * Create Big Text Style Push Notification. <br>
     *
     * @param context Android Context
     * @param pushProperties BigTextPushProperties
     */
    public void sendBigTextPush(Context context, AdBrixRm.BigTextPushProperties pushProperties, boolean touched) {
        PushNotificationHelper.showBigTextPush(context, pushProperties, touched);
    }

    /**
     * Create Big Picture Style Push Notification. <br>
     *
     * @param context Android Context
     * @param pushProperties BigPicturePushProperties
     */
    public void sendBigPicturePush(Context context, AdBrixRm.BigPicturePushProperties pushProperties, boolean touched) {
        PushNotificationHelper.showBigPicturePush(context, pushProperties, touched);
    }

    /**
     * Cancel the Notification.
     */
    public void cancelNotification(Context context, int notificationId) {
        PushNotificationHelper.cancel(context, notificationId);
    }

    /**
     * Replaces any earlier listener, and passing null turns off remote touch dispatch.
     */
    public void setRemotePushListener(AdBrixRm.onTouchRemotePushListener listener) {
        this.remotePushListener = listener;
    }

    public void setLocalPushListener(AdBrixRm.onTouchLocalPushListener listener) {
        this.localPushListener = listener;
    }

    public boolean isDuplicatedNotification(int pushId) {
        return CoreWrapper.checkDuplicatedNotification(pushId);
    }

    /**
     * markInitialized runs first, so initialized is already true if channel creation throws.
     */
    public void initialize(Context applicationContext) {
        this.markInitialized();
        NotificationChannelHelper.createChannel(applicationContext, false, false);
    }
}
