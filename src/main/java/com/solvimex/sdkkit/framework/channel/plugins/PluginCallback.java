package com.solvimex.sdkkit.framework.channel.plugins;

import com.velvevo.sdk.standard.beans.SDKKitResponse;

/**
 * Receives the buttons of a channel page opened through PluginManager, with its request code.
 */
public interface PluginCallback {

    /**
     * Status 1 comes from the positive button and -1 from the negative one.
     */
    void setPositiveButton(SDKKitResponse response, int requestCode);

    void setNegativeButton(SDKKitResponse response, int requestCode);
}
