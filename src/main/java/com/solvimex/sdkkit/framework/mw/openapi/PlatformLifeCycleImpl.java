/*
 * Forwards each Activity lifecycle callback to the shared static wrapper as a call named after the
 * method, passing its arguments through unchanged. The wrapper must already exist from
 * PlatformBase.getInstance.
 */
package com.solvimex.sdkkit.framework.mw.openapi;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public final class PlatformLifeCycleImpl extends PlatformBase implements
        IPlatformLifeCycle {

    /**
     * Protected constructor with no factory in this class; instances share the base class's static
     * state.
     */
    protected PlatformLifeCycleImpl() {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two int codes are autoboxed so that they and the Intent fit in one Object array for
        // invoke.
        Object[] params = new Object[]{requestCode, resultCode, data};
        wrapper.invoke("onActivityResult", params);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        wrapper.invoke("onConfigurationChanged", newConfig);
    }

    @Override
    public final void onDestroy() {
        wrapper.invoke("onDestroy");
    }

    @Override
    public final void onNewIntent(Intent intent) {
        wrapper.invoke("onNewIntent", intent);
    }

    @Override
    public final void onPause() {
        wrapper.invoke("onPause");
    }

    @Override
    public final void onResume() {
        wrapper.invoke("onResume");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        wrapper.invoke("onSaveInstanceState", outState);
    }

    @Override
    public final void onStop() {
        wrapper.invoke("onStop");
    }


}
