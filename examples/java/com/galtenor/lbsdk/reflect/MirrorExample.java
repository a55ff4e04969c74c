/*
 * Reads Android internals through the reflection mirrors under Robolectric and prints each value.
 * It first takes the current ActivityThread and reads fields off that one object. It then builds a
 * live Service to read its token and class name, and calls bindService on the ActivityManager
 * service through its mirror. The last lines only report whether members were resolved, because
 * RefClass leaves a static field null when this Android lacks the member.
 */
package com.galtenor.lbsdk.reflect;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;

import com.galtenor.lbsdk.reflect.mirror.app.ActivityManagerHook;
import com.galtenor.lbsdk.reflect.mirror.app.ActivityThreadHook;
import com.galtenor.lbsdk.reflect.mirror.app.LoadedApkHook;
import com.galtenor.lbsdk.reflect.mirror.app.ServiceHook;

import lyn.com.sdklib.service.BusiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Reads Android internals through the mirrors, under Robolectric, and prints each result.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorExample {

    @Test
    public void run() {
        Object thread = ActivityThreadHook.getActivityThread();
        System.out.println("ActivityThread: " + thread);
        System.out.println("process name: " + ActivityThreadHook.getProcessName());
        System.out.println("application thread: " + ActivityThreadHook.getApplicationThread());
        // mainHandler and boundApplication are instance fields, so they are read with the thread
        // object fetched above as receiver.
        System.out.println("main handler mH: " + ActivityThreadHook.mainHandler.get(thread));
        System.out.println("bound application: " + ActivityThreadHook.boundApplication.get(thread));

        // create() runs onCreate, so the service is attached and its fields are set before they
        // are read.
        Service service = Robolectric.buildService(BusiService.class).create().get();
        System.out.println("service token: " + ServiceHook.token.get(service));
        System.out.println("service class name: " + ServiceHook.className.get(service));

        Object activityManager = ActivityManager.getService();
        System.out.println("bindService: " + ActivityManagerHook.bindService(activityManager,
                ActivityThreadHook.getApplicationThread(), null, new Intent(), null, null, 0, "com.rentavio.pmxx.cyqq"));
        // Comparing with null shows whether the member was resolved without calling it.
        System.out.println("unbindService resolved: " + (ActivityManagerHook.unbindService != null));
        System.out.println("LoadedApk$ServiceDispatcher int-flags constructor resolved: " + (LoadedApkHook.LoadedApkServiceDispatcher.connection != null));
        System.out.println("LoadedApk$ServiceDispatcher.getIServiceConnection resolved: " + (LoadedApkHook.LoadedApkServiceDispatcher.iServiceConnection != null));
        System.out.println("ActivityThread$PackageInfo$ServiceDispatcher: " + ActivityThreadHook.PackageInfoRefs.PackageInfoServiceDispatcher.clazz);
    }
}
