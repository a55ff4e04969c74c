/*
 * Copies a Bundle into a map, adds the event name and type code, and posts the map through
 * HttpInvokeHelper; the short overload borrows the activity that PlatformStats last stored.
 */
package com.solvimex.sdkkit.framework.mw.support;

import android.app.Activity;
import android.os.Bundle;

import com.solvimex.sdkkit.framework.channel.http.HttpInvokeHelper;
import com.solvimex.sdkkit.framework.channel.plugins.PluginConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a stats event, its type code and the bundle's values to the server's stats API.
 */
public class StatsReporter {

    public static void report(String action, Bundle bundle, int type) {
        // Gets whatever activity PlatformStats last stored, which is null if no caller has passed
        // one yet.
        report(PlatformStats.getInstance(null).getActivity(), action, bundle, type);
    }

    public static void report(Activity activity, String event, Bundle bundle, int type) {
        Map<String, Object> params = new HashMap<>();
        for (String key : bundle.keySet()) {
            params.put(key, bundle.get(key));
        }
        // These two puts come after the bundle copy, so bundle keys named "event" or "type" are
        // replaced by the arguments.
        params.put("event", event);
        params.put("type", type);
        HttpInvokeHelper.getInstance(activity).sendRequestWithParams(PluginConstants.statsApi, params, null);
    }
}
