/*
 * Receives the answer of the plugin that SDKPushCore.startWork opens with code 16, and both
 * answers first dismiss the shared channel. A rejection is passed to the caller's callback.
 * Acceptance posts the local notification through SDKPushCore.launchNotify and does not call the
 * caller's callback.
 */
package com.velvevo.push.standard.core;

import com.velvevo.sdk.standard.ISDKKitCallBack;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.plugins.PluginCallback;

/**
 * 推送启动回调
 */
final class PushStartCallback implements PluginCallback {
    private final ISDKKitCallBack callBack;
    final SDKPushCore core;
    PushStartCallback(SDKPushCore core,ISDKKitCallBack callBack){
        this.core = core;
        this.callBack = callBack;
    }

    /**
     * 推送插件启动被拒绝时，关闭插件并通知调用者
     * @param response    反馈数据
     * @param requestCode 操作码
     */
    @Override
    public final void setNegativeButton(SDKKitResponse response, int requestCode){
        core.channel.dismiss();
        // The incoming requestCode is ignored: the reply always goes out under 53, with its status
        // overwritten to 1.
        response.getHead().setStatus(1);
        callBack.onResponse(response, 53);
    }

    /**
     * 推送插件启动成功时，关闭插件并模拟推送
     * @param response    反馈数据
     * @param requestCode 操作码
     */
    @Override
    public final void setPositiveButton(SDKKitResponse response, int requestCode) {
        core.channel.dismiss();
        core.launchNotify();
    }
}
