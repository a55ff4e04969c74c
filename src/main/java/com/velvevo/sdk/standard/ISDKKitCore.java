/*
 * Lets the platform control layer receive configuration changes and new intents, and be given the
 * Context it works with.
 */
package com.velvevo.sdk.standard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 平台控制层接口
 */
public interface ISDKKitCore {

	void onConfigurationChanged(Configuration newConfig);

	void onNewIntent(Intent intent);

	void setContext(Context ctx);
}
