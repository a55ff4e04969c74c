package com.solvimex.sdkkit.framework.util;

/**
 * Values the standard core reads from the manifest at init.
 */
public class AppConstants {

    /** The "HJR_CHANNEL" meta-data, sent with every server request. */
    public static String channelId = "";
}
