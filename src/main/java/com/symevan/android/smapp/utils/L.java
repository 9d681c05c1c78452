package com.symevan.android.smapp.utils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

/**
 * Log set-up on top of Logger; messages are only written when debugging is enabled.
 *
 */
public class L {

    private static final String tag = "GSPROJECT";
    /**
     * Being a constant false, the compiler can drop every logging branch below.
     */
    private static final boolean debugEnabled = false;
    private static boolean initialized = false;

    /**
     * Adds the adapter once; a second add would print each message twice. Not synchronized, so
     * racing first calls could add it twice.
     */
    private static void initLogger() {
        if (!initialized) {
            final PrettyFormatStrategy formatStrategy = PrettyFormatStrategy
                    .newBuilder()
                    .tag(tag)
                    .methodOffset(1)
                    .methodCount(2)
                    .build();
            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
            initialized = true;
        }
    }

    /**
     * For Log.i() debugging messaging on Logcat
     *
     * @param msg String which is a message to trace
     */

    public static final void i(String msg) {
        if (debugEnabled) {
            initLogger();
            Logger.i(msg);
        }
    }

    /**
     * Prints msg formatted as JSON.
     */
    public static final void js(String msg) {
        if (debugEnabled) {
            initLogger();
            Logger.json(msg);
        }
    }

    /**
     * For Log.d() debugging messaging on Logcat
     *
     * @param msg String which is a message to trace.
     */
    public static final void d(String msg) {
        if (debugEnabled) {
            initLogger();
            Logger.d(msg);
        }
    }

    /**
     * For Log.e() debugging message.
     *
     * @param msg String which is a message to trace
     */

    public static final void e(String msg, Throwable e) {
        if (debugEnabled) {
            initLogger();
            Logger.e(e, msg);
        }
    }

    /**
     * For Log.e() debugging message.
     *
     * @param msg String which is a message to trace
     */

    public static final void e(String msg) {
        if (debugEnabled) {
            initLogger();
            Logger.e(msg);
        }
    }

    /**
     * For Log.v() debugging message.
     *
     * @param msg String which is a message to trace
     */

    public static final void v(String msg) {
        if (debugEnabled) {
            initLogger();
            Logger.v(msg);
        }
    }

    /**
     * For Log.wtf() debugging message.
     *
     * @param msg String which is a message to trace
     */

    public static final void wtf(String msg) {
        if (debugEnabled) {
            initLogger();
            Logger.wtf(msg);
        }
    }

    /**
     * For Log.w() debugging message.
     *
     * @param msg String which is a message to trace
     */

    public static final void w(String msg) {
        if (debugEnabled) {
            initLogger();
            Logger.w(msg);
        }
    }

    /**
     * Prints s formatted as XML.
     */
    public static final void xml(String s) {
        if (debugEnabled) {
            initLogger();
            Logger.xml(s);
        }
    }
}
