/*
 * Gates Android logging by level; with logLevel at 0, both checks fail, so neither debug nor error
 * messages are written until the level is raised.
 */
package com.weldania.x7xj.utils;

import android.util.Log;

public class LogUtils {
    private static String TAG = "hao";
    private static int logLevel = 0;
    private static final Object lock = new Object();
    private static long timeout = 6;

    public static void logDebug(String msg) {
        if (logLevel >= 2) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        if (logLevel >= 5) {
            Log.e(TAG, msg);
        }
    }
}
