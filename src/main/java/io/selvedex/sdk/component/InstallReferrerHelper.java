/*
 * Collects what the Play install referrer service reports for this install. ReferrerStateListener
 * holds the helper, the client it reads and a callback; when setup ends with OK it copies the
 * referrer text, its two times and its abx_tid parameter into the helper's public fields, and in
 * every case then runs the callback.
 */
package io.selvedex.sdk.component;

import android.content.Context;
import android.net.Uri;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

/**
 * What the Play install referrer service tells of this install; the values stay empty where it
 * can't be reached.
 */
public final class InstallReferrerHelper {
    public final Context context;
    /**
     * This and appInstallStart are epoch seconds from ReferrerDetails; both stay 0 until read.
     */
    public long marketInstallBtnClicked;
    public long appInstallStart;
    public String referrer;
    /**
     * Null when the referrer is null or lacks abx_tid.
     */
    public String clickAdKey;

    public InstallReferrerHelper(Context context) {
        this.context = context;
    }

    /**
     * Reads the referrer once connected, then runs the callback; a failed connection runs it too,
     * so the first open is never held back.
     */
    public static final class ReferrerStateListener implements InstallReferrerStateListener {
        private final InstallReferrerHelper helper;
        private final InstallReferrerClient client;
        private final Runnable callback;

        public ReferrerStateListener(InstallReferrerHelper helper, InstallReferrerClient client, Runnable callback) {
            this.helper = helper;
            this.client = client;
            this.callback = callback;
        }

        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                try {
                    ReferrerDetails details = client.getInstallReferrer();
                    helper.referrer = details.getInstallReferrer();
                    helper.marketInstallBtnClicked = details.getReferrerClickTimestampSeconds();
                    helper.appInstallStart = details.getInstallBeginTimestampSeconds();
                    if (helper.referrer != null) {
                        // The referrer is a bare query string, so a leading ? lets Uri parse it as
                        // one, e.g. "utm_source=x&abx_tid=T1" gives T1.
                        helper.clickAdKey = Uri.parse("?" + helper.referrer).getQueryParameter("abx_tid");
                    }
                    client.endConnection();
                } catch (Exception e) {
                    AbxLog.w("Install referrer can't be read: " + e.getMessage(), true);
                }
            } else {
                AbxLog.w("Install referrer service is not available: " + responseCode, true);
            }
            // Runs after either branch, even after a caught exception, so the callback comes once
            // per finished setup.
            callback.run();
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
            // Only logs: a lost connection after setup does not run the callback again.
            AbxLog.d("Install referrer service disconnected", true);
        }
    }
}
