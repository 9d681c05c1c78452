/*
 * Gathers install-attribution data for first open. It connects the install referrer client with a
 * listener that is given a callback, and that callback packs the referrer fields and install
 * timing into a map for the observer. If building or connecting the client throws, the exception
 * is only printed and the observer is not called from here.
 */
package io.selvedex.sdk.component.launch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.installreferrer.api.InstallReferrerClient;

import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.component.InstallReferrerHelper;
import io.selvedex.sdk.storage.DataRegistry;

import java.util.HashMap;
import java.util.Map;

public final class ReferrerTracker {

    DataRegistry store;
    Context context;

    public ReferrerTracker(DataRegistry store, Context context){
        this.store = store;
        this.context = context;
    }

    public final void collectReferrer(IObserver<Map<String, Object>> observer) {
        final InstallReferrerHelper refLauncher = new InstallReferrerHelper(context);
        // The helper's fields are read when this runnable executes, not when it is created.
        Runnable referrerCallback = () -> {
            HashMap<String, Object> referrerMap = new HashMap<>();
            referrerMap.put("abx:market_install_btn_clicked", refLauncher.marketInstallBtnClicked);
            referrerMap.put("abx:app_install_start", refLauncher.appInstallStart);
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
                // firstInstallTime is in milliseconds; dividing by 1000 and casting to int gives
                // epoch seconds, e.g. 1700000000123 ms becomes 1700000000, while 0 marks an
                // unknown install time.
                referrerMap.put("abx:app_install_completed", (int) (info.firstInstallTime / 1000));
            } catch (PackageManager.NameNotFoundException e) {
                referrerMap.put("abx:app_install_completed", 0);
            }
            referrerMap.put("abx:referrer", refLauncher.referrer);
            // First open is stamped as the moment this callback runs, also in epoch seconds.
            referrerMap.put("abx:app_first_open", (int) (System.currentTimeMillis() / 1000));
            referrerMap.put("abx:click_adkey", refLauncher.clickAdKey);
            observer.update(referrerMap);
        };

        try {
            InstallReferrerClient mReferrerClient = InstallReferrerClient.newBuilder(refLauncher.context).build();
            mReferrerClient.startConnection(new InstallReferrerHelper.ReferrerStateListener(refLauncher, mReferrerClient, referrerCallback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
