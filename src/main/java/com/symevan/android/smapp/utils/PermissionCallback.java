/*
 * Receives PermissionManager's outcome: the requested permissions on success, the library's list
 * of denied ones otherwise.
 */
package com.symevan.android.smapp.utils;

import java.util.List;

public interface PermissionCallback {
    public void onPermissionSuccess(String... permission);
    public void onPermissionDenied(List<String> deniedPermission);
}
