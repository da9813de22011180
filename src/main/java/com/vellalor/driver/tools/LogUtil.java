/*
 * Writes error or debug messages to the platform log only when the build's LOG_DEBUG flag is on;
 * otherwise the calls do nothing.
 */
package com.vellalor.driver.tools;

import android.util.Log;

import com.vellalor.driver.BuildConfig;

public class LogUtil {
    public static void showELog(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void showDLog(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.d(tag, msg);
        }
    }
}
