// Stand-in for tedpermission 2.x's TedPermissionBase (not served): hands on to the served
// tedpermission 3.3.0.
package com.gun0912.tedpermission;

import android.content.Context;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

public class TedPermissionBase {
    public static boolean isGranted(Context context, String... permissions) {
        TedPermissionProvider.context = context.getApplicationContext();
        return TedPermissionUtil.isGranted(permissions);
    }
}
