// Stand-in for tedpermission 2.x's Rx2 entry point (not served): hands on to the served
// tedpermission-rx2 3.3.0 builder.
package com.tedpark.tedpermission.rx2;

import android.content.Context;

import com.gun0912.tedpermission.rx2.TedPermission;

public class TedRx2Permission {
    public static TedPermission.Builder with(Context context) {
        // 3.3.0 reads the context its provider keeps; the 2.x call hands it in
        com.gun0912.tedpermission.provider.TedPermissionProvider.context = context.getApplicationContext();
        return TedPermission.create();
    }
}
