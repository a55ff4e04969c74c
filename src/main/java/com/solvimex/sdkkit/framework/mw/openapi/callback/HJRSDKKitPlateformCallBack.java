package com.solvimex.sdkkit.framework.mw.openapi.callback;

import com.velvevo.sdk.standard.ISDKKitCallBack;

/**
 * The game's callback for every platform answer.
 */
public interface HJRSDKKitPlateformCallBack extends ISDKKitCallBack {
}
