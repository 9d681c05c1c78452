/*
 * Reports whether a usable network connection exists, choosing the API by platform level. Below
 * API 29 it checks that the active network is connected. From 29 on it scans every known network
 * for the internet capability. Any exception is logged and reported as offline.
 */
package com.symevan.android.smapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Network connection state check.
 *
 */
public class NetworkStateUtil {

    public static boolean isOnline(Context context) {

        try {
            boolean result = false;
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // API 29 is Android 10.
            if (Build.VERSION.SDK_INT < 29) {
                NetworkInfo info = connMgr.getActiveNetworkInfo();

                if (info != null) {
                    if (info.isConnected()) {
                        result = true;
                    }
                }
            } else {
                Network allNetworks[] = connMgr.getAllNetworks();
                // An empty array leaves result false.
                if (allNetworks.length > 0) {
                    for(Network network : allNetworks) {
                       // getNetworkCapabilities returns null for a network that has just gone.
                       NetworkCapabilities capabilities = connMgr.getNetworkCapabilities(network);
                       // One network with the internet capability is enough; the loop continues,
                       // but result cannot go back to false.
                       if(capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                          result = true;
                       }
                    }
                }
            }
            return result;

        } catch (Exception e) {
            L.e(" NetworkStateUtil isOnline  : " , e);
        }

        return false;
    }
}
