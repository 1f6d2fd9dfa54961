/*
 * Writes info and debug messages under one tag only after setDebug(true). The flag is static and
 * starts false, so calls made before then are dropped.
 */
package com.jalmelio.auxc.utils;

import android.util.Log;

/**
 * 调试日志，只在debug模式下输出
 */
public class LogDog {

    private static final String TAG = "LogDog";

    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void i(Object msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void d(Object msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
