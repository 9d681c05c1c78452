package io.selvedex.sdk.component;

import android.util.Log;

/**
 * The SDK's log. The flag tells messages meant for the app's developer (true) from the SDK's
 * internal ones (false), which go under their own tag.
 */
public final class AbxLog {
    /**
     * Developer messages go under "SelveDex" and internal ones under "SelveDex-internal", so
     * logcat can filter either.
     */
    private static final String TAG = "SelveDex";
    private static final String INTERNAL_TAG = "SelveDex-internal";

    private AbxLog() {
    }

    private static String tag(boolean forDeveloper) {
        return forDeveloper ? TAG : INTERNAL_TAG;
    }

    /**
     * Every level goes straight to android.util.Log. Nothing is filtered here.
     */
    public static void d(String message, boolean forDeveloper) {
        Log.d(tag(forDeveloper), message);
    }

    public static void i(String message, boolean forDeveloper) {
        Log.i(tag(forDeveloper), message);
    }

    public static void w(String message, boolean forDeveloper) {
        Log.w(tag(forDeveloper), message);
    }

    public static void e(String message, boolean forDeveloper) {
        Log.e(tag(forDeveloper), message);
    }

    public static void v(String message, boolean forDeveloper) {
        Log.v(tag(forDeveloper), message);
    }
}
