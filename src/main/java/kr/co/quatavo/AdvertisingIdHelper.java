/*
 * Fetches the device's Google advertising ID and limit-ad-tracking flag from Play services and
 * caches them in static volatile fields that any thread can read through the getters. updateAdId
 * runs updateAdIdSynchronized on a new thread, which queries Play services and hands the result to
 * storeAdInfo; until a lookup succeeds, getAdId returns null and hasAdvertisingId returns false.
 */
package kr.co.quatavo;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdHelper {

	private static final String LOG_TAG = "QuatavoSDK";

	/**
	 * Set true by the first successful store and never reset, so later failed lookups leave it
	 * true.
	 */
	private static volatile boolean advertisingIdReady = false;
	private static volatile String advertisingId = null;
	private static volatile boolean limitAdTracking = false;

	private AdvertisingIdHelper() {
	}

	/**
	 * Writes only when the ID or flag differs from the cached pair; the lock keeps two lookup
	 * threads from interleaving their writes.
	 */
	private static synchronized void storeAdInfo(String adId, boolean isLimitAdTracking) {
		if (advertisingId == null || !advertisingId.equals(adId)
						|| limitAdTracking != isLimitAdTracking) {
			advertisingId = adId;
			limitAdTracking = isLimitAdTracking;
			advertisingIdReady = true;
		}
	}

	public static String getAdId() {
		return advertisingId;
	}

	public static boolean hasAdvertisingId() {
		return advertisingIdReady;
	}

	public static boolean isLimitAdTrackingEnabled() {
		return limitAdTracking;
	}

	public static void updateAdId(final Context context) {
		// Each call starts its own thread and returns at once, so the getters reflect the result
		// only after that lookup finishes.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				updateAdIdSynchronized(context);
			}
		});
		thread.start();
	}

	public static void updateAdIdSynchronized(Context context) {
		// The Play services lookup blocks, so a call on the main thread is only logged and leaves
		// the cache unchanged.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Log.e(LOG_TAG, "cannot update advertising id from main thread!");
			return;
		}

		try {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			storeAdInfo(adInfo.getId(),
							adInfo.isLimitAdTrackingEnabled());
		} catch (IOException e) {
			// Unrecoverable error connecting to Google Play services (e.g.,
			// the old version of the service doesn't support getting AdvertisingId).
			Log.w(LOG_TAG, "Google Play Services not available - " + e.getMessage());
		} catch (GooglePlayServicesNotAvailableException e) {
			// Google Play services is not available entirely.
			Log.w(LOG_TAG, "Google Play Services not available - " + e.getMessage());
		} catch (GooglePlayServicesRepairableException e) {
			// Google Play services is present but needs to be repaired or updated.
			Log.w(LOG_TAG, "Google Play Services not available - " + e.getMessage());
		} catch (Exception e) {
			// Every failure, including unexpected runtime errors, is logged and the previously
			// cached values are kept.
			Log.w(LOG_TAG, "Google Play Services not available - " + e.getMessage());
		}
	}
}
