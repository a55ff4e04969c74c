package com.solvimex.sdkkit.framework.mw.openapi;

import android.app.Activity;

import com.solvimex.sdkkit.framework.mw.openapi.callback.HJRSDKKitPlateformCallBack;

/**
 * The game's start of the platform: inits it once and hands back the lifecycle forwarding, which
 * also serves setContext, exitGame, getCurrentCp and the logged-in user.
 */
public final class SDKKitPlatform {

    /**
     * Returns a new PlatformLifeCycleImpl on every call.
     */
    public static PlatformLifeCycleImpl init(Activity activity, HJRSDKKitPlateformCallBack callback) {
        PlatformBase.getInstance(activity, callback).init();
        return new PlatformLifeCycleImpl();
    }
}
