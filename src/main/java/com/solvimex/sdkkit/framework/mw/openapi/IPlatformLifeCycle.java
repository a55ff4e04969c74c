/*
 * Declares the Activity lifecycle and result callbacks that the platform layer accepts, each
 * matching the Android Activity method of the same name and signature.
 */
package com.solvimex.sdkkit.framework.mw.openapi;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IPlatformLifeCycle {
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onConfigurationChanged(Configuration newConfig);

    public void onDestroy();

    public void onNewIntent(Intent intent);

    public void onPause();

    public void onResume();

    public void onSaveInstanceState(Bundle outState);

    public void onStop();
}
