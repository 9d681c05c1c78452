/*
 * Checks that an install-referrer broadcast sent to this app's package is stored by
 * ReferrerReceiver in decoded form and can be read back with getReferrer. It also checks that a
 * later broadcast without the "referrer" extra leaves the stored value as it was.
 */
package kr.co.quatavo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void broadcast(Intent intent) {
        context.sendBroadcast(intent);
        // Idling the main looper delivers the queued broadcast so the receiver has run before the
        // assertions that follow.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void manifestReceiverStoresTheDecodedReferrer() {
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName())
                .putExtra("referrer", "utm_source%3Dshop%26utm_medium%3Dpush"));
        // Percent-decoding turns "%3D" into "=" and "%26" into "&", so the encoded extra reads
        // back as two plain query pairs.
        assertEquals("utm_source=shop&utm_medium=push", ReferrerReceiver.getReferrer(context));

        // a broadcast without the extra leaves the stored value alone
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName()));
        assertEquals("utm_source=shop&utm_medium=push", ReferrerReceiver.getReferrer(context));
    }
}
