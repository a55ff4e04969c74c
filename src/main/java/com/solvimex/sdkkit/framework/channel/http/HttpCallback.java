package com.solvimex.sdkkit.framework.channel.http;

import org.json.JSONObject;

/**
 * Receives a server reply on the main thread; null when there is no usable reply.
 */
public interface HttpCallback {

    /**
     * Called only when a callback was given.
     */
    void onResult(JSONObject res);
}
