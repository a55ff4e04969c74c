/*
 * The game's launch activity. On creation it records its class name for the SDK, hands itself to
 * the SDK manager, inits the manager with the app's meta-data and debuggable flag, then starts
 * BusiService.
 */
package com.rentavio.pmxx.cyqq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import lyn.com.sdklib.DexUtil;
import lyn.com.sdklib.SM;
import lyn.com.sdklib.notify.Constants;
import lyn.com.sdklib.service.BusiService;

/**
 * The game's activity: starts the LYN SDK; the engine drives the rest through U3D.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the SDK manager is fetched or initialised.
		Constants.MAIN_ACTIVITY_PACKAGENAME = MainActivity.class.getName();
		SM sm = DexUtil.getSdkManagerInstance();
		sm.setActivity(this);
		try {
			// GET_META_DATA is what fills info.metaData; without the flag that field is null.
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			sm.init(getApplicationContext(), info, (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Failing to find the app's own package is rethrown unchecked, so onCreate fails
			// instead of going on without init.
			throw new IllegalStateException(e);
		}
		// arms a saved reminder again
		startService(new Intent(this, BusiService.class));
	}
}
