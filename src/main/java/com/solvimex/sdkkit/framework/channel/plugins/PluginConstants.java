package com.solvimex.sdkkit.framework.channel.plugins;

/**
 * The SDKKit server and its API paths.
 */
public class PluginConstants {

    /** Set at init from the "HJR_SDKKIT_SERVERURL" meta-data. */
    public static String serverUrl = "";

    /**
     * These paths are joined to serverUrl by plain concatenation, so a serverUrl ending in "/"
     * gives a double slash.
     */
    public static final String versionApi = "/version";
    public static final String initApi = "/init";
    public static final String loginApi = "/login";
    public static final String payApi = "/pay";
    public static final String modifyOrderApi = "/order/modify";
    public static final String orderInfoApi = "/order/info";
    public static final String statsApi = "/stats";
    public static final String dataApi = "/data";
}
