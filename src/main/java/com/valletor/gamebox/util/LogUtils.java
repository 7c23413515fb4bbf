package com.valletor.gamebox.util;

import android.util.Log;

import com.valletor.gamebox.network.HttpUrl;

/**
 * Log output, on only while HttpUrl.getLog() is true.
 */
public class LogUtils {

    private static final String TAG = "gamebox";

    public static void e(String msg) {
        // String.valueOf makes a null message log as "null".
        if (HttpUrl.getLog()) Log.e(TAG, String.valueOf(msg));
    }
}
