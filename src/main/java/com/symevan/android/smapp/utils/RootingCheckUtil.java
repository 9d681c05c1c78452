package com.symevan.android.smapp.utils;

import android.os.Build;

import java.io.File;

/**
 * Root detection by Android's own signs: a test-keys build, a superuser app, or an su binary in
 * the system's paths.
 */
public class RootingCheckUtil {
    private static final String[] ROOT_PATHS = {
            "/system/app/Superuser.apk", "/system/bin/su", "/system/xbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su"
    };

    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        // test-keys marks a build signed with the public test keys rather than release keys.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        // One path found is enough. Only existence is checked, not whether the file can run.
        for (String path : ROOT_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
