/*
 * Mirrors android.app.LoadedApk and its ServiceDispatcher inner class. The constructor and
 * getIServiceConnection handles have the same shape as those in
 * ActivityThreadHook.PackageInfoServiceDispatcher, but they are bound to the LoadedApk class name.
 */
package com.galtenor.lbsdk.reflect.mirror.app;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;

import com.galtenor.lbsdk.reflect.MethodSignature;
import com.galtenor.lbsdk.reflect.RefClass;
import com.galtenor.lbsdk.reflect.RefConstructor;
import com.galtenor.lbsdk.reflect.RefMethod;

public class LoadedApkHook {

    public static Class clazz = RefClass.load(LoadedApkHook.class, "android.app.LoadedApk");

    public static class LoadedApkServiceDispatcher {

        public static Class clazz = RefClass.load(LoadedApkServiceDispatcher.class, "android.app.LoadedApk$ServiceDispatcher");

        @MethodSignature(name = "", params = {ServiceConnection.class, Context.class, Handler.class, int.class})
        public static RefConstructor<Object> connection;

        /**
         * Typed as Object, so callers pass the result on without a compile-time interface type.
         */
        @MethodSignature(name = "getIServiceConnection", params = {})
        public static RefMethod<Object> iServiceConnection;

    }

}
