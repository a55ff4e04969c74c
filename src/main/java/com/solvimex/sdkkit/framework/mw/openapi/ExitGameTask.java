package com.solvimex.sdkkit.framework.mw.openapi;

import android.app.Activity;

/**
 * Runs exitGame on the core through the wrapper, on the activity's UI thread.
 */
final class ExitGameTask implements Runnable {
    private final Activity activity;

    ExitGameTask(PlatformBase platform, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PlatformBase.wrapper.invoke("exitGame", activity);
    }
}
