// Stand-in for the Adobe mobile SDK's Identity extension (see MobileCore): the visitor id is made
// once and kept on this device; a URL that can't take a query (tel:, sms:, mailto:) stays as it is.
package com.adobe.marketing.mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.UUID;

public class Identity {

    public static void registerExtension() throws InvalidInitException {
    }

    public static void appendVisitorInfoForURL(String url, AdobeCallback<String> callback) {
        String result = url;
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri != null && uri.isHierarchical() && MobileCore.application != null) {
            // adobe_mc holds only MCMID here; Adobe's also adds a timestamp and org id.
            result = uri.buildUpon()
                    .appendQueryParameter("adobe_mc", "MCMID=" + visitorId()).build().toString();
        }
        callback.call(result);
    }

    private static String visitorId() {
        SharedPreferences prefs = MobileCore.application.getSharedPreferences("adobe_identity", Context.MODE_PRIVATE);
        String id = prefs.getString("mcmid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("mcmid", id).apply();
        }
        return id;
    }
}
