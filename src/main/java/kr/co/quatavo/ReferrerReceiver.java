/*
 * Captures the install referrer broadcast by the Play Store, URL-decodes it, and saves it in the
 * private preferences file named "referrer". getReferrer reads it back later.
 */
package kr.co.quatavo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.URLDecoder;

public class ReferrerReceiver extends BroadcastReceiver {

	private static final String LOG_TAG = "QuatavoSDK";
	private static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
	private static final String REFERRER_KEY = "referrer";
	private static final String CHARSET_NAME = "UTF-8";
	private static final String RAW_REFERRER_KEY = "raw_referrer";

	public static String getReferrer(Context context) {
		// Returns the empty string until a referrer has been saved.
		SharedPreferences prefs = context.getSharedPreferences(REFERRER_KEY, Context.MODE_PRIVATE);
		return prefs.getString(RAW_REFERRER_KEY, "");
	}

	public static void setReferrer(Context context, String rawReferrer) {
		SharedPreferences prefs = context.getSharedPreferences(REFERRER_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(RAW_REFERRER_KEY, rawReferrer);
		// commit writes synchronously, so the value is stored before onReceive returns; its
		// success result is ignored.
		editor.commit();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Intents with any other action, or without a referrer extra, are ignored and nothing
			// is written.
			if (intent != null && intent.getAction().equals(ACTION_INSTALL_REFERRER)) {
				String rawReferrer = intent.getStringExtra(REFERRER_KEY);
				if (rawReferrer != null) {
					// The stored value is the decoded form, even though the preference key says
					// raw; a referrer that can't be decoded is stored as it came.
					String referrer = rawReferrer;
					try {
						// For example, utm_source%3Dstore%26utm_medium%3Dad becomes
						// utm_source=store&utm_medium=ad, and a plus sign becomes a space.
						referrer = URLDecoder.decode(rawReferrer, CHARSET_NAME);
					} catch (IllegalArgumentException e) {
						Log.e(LOG_TAG, "error=" + e.getMessage());
					}
					setReferrer(context, referrer);
					Log.i(LOG_TAG, String.format("ReferrerReceiver: raw referrer=%s, referrer=%s",
									rawReferrer, referrer));
				}
			}
		} catch (Exception e) {
			// A failure while handling the broadcast is logged here instead of propagating out of
			// onReceive.
			Log.e(LOG_TAG, "error=" + e.getMessage());
		}
	}
}
