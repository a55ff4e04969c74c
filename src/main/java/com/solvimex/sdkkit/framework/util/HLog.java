package com.solvimex.sdkkit.framework.util;

import android.util.Log;

/**
 * Log of the SDKKit framework.
 */
public class HLog {

    /**
     * Always logs at info level; the tag is passed through unchanged.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
