package com.solvimex.sdkkit.framework.util;

import android.content.Context;

/**
 * The settings every server request carries. The platform set by setPlatform is saved into the
 * "config" preferences, key "key_channel_cp", when getInstance(Context) runs.
 */
public class SdkSettings {
    public static String gameKey = "";
    private static String platform = "matrix";
    private static SdkSettings instance;
    private String sdkVersion = "";

    /**
     * Only sets the static field; nothing is saved until the next getInstance(Context).
     */
    public static void setPlatform(String cp) {
        platform = cp;
    }

    public static String getPlatform() {
        return platform;
    }

    public static synchronized SdkSettings getInstance(Context context) {
        if (instance == null) {
            instance = new SdkSettings();
        }
        // Runs on every call, not just the first, so the latest platform is written each time;
        // commit() writes synchronously on the calling thread.
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("key_channel_cp", platform).commit();
        return instance;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
