/*
 * A process-wide singleton that checks and requests runtime permissions through TedPermission.
 * appContext and callback are static and shared, so the most recent getInstance(context, callback)
 * replaces the callback for every later request. Requests run only on API 23 and above, and their
 * results go to that callback.
 */
package com.symevan.android.smapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.symevan.android.smapp.R;
import com.gun0912.tedpermission.TedPermissionBase;
import com.tedpark.tedpermission.rx2.TedRx2Permission;

public class PermissionManager {

    public static PermissionManager manager;

    private static Context appContext;
    private static PermissionCallback callback;

    /**
     * The instance is built once, so contexts passed later are ignored; the callback, however, is
     * replaced on every call, including with null.
     */
    public static PermissionManager getInstance(Context context, PermissionCallback callback) {
        if (manager == null) {
            manager = new PermissionManager(context);
        }

        PermissionManager.callback = callback;

        return manager;
    }

    /**
     * Leaves the current callback as it is.
     */
    public static PermissionManager getInstance(Context context) {
        if (manager == null) {
            manager = new PermissionManager(context);
        }

        return manager;
    }

    /**
     * Assigns the static appContext, so building an instance directly also changes the context
     * used by the shared one.
     */
    public PermissionManager(Context context) {
        appContext = context;
    }

    public boolean isGranted(String... permission) {
        boolean isGranted = TedPermissionBase.isGranted(appContext, permission);
        return isGranted;
    }

	@SuppressLint("CheckResult")
    public void setPermission(String message, String... permission) {
        // Below API 23 nothing is requested and the callback is never called.
        if(Build.VERSION.SDK_INT >= 23){
            TedRx2Permission.with(appContext)
                    .setRationaleTitle(appContext.getString(R.string.premission_title))
                    .setDeniedTitle(appContext.getString(R.string.premission_title))
                    .setDeniedMessage(appContext.getString(R.string.premission_denide_message))
                    .setRationaleMessage(message)
                    .setPermissions(permission)
                    .request()
                    .subscribe(permissionResult -> {
                                if (permissionResult.isGranted()) {
                                    // 권한 획득 성공
                                    if (callback != null) {
                                        // Success returns the permissions that were requested, not
                                        // the library's result.
                                        callback.onPermissionSuccess(permission);
                                    }
                                } else {
                                    // 권한 획득 실패
                                    if (callback != null) {
                                        callback.onPermissionDenied(permissionResult.getDeniedPermissions());
                                    }
                                }
                            }, throwable -> {
                                L.e("## Has been found an Exception : " , throwable);
                            }
                    );
        }
    }
}
