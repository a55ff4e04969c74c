/*
 * Gives reflective access to ActivityThread internals and caches this process's ActivityThread
 * instance in one shared static field. getActivityThread fills that field lazily under the class
 * lock, first through currentActivityThread and, if that yields null, through initActivityThread.
 * initActivityThread posts an ActivityThreadInitTask to the main looper, which writes the same
 * field. getApplicationThread and getProcessName both go through the cached instance. Nested
 * classes mirror fields and members of ActivityThread's inner types.
 */
package com.galtenor.lbsdk.reflect.mirror.app;

import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.galtenor.lbsdk.reflect.FieldName;
import com.galtenor.lbsdk.reflect.MethodSignature;
import com.galtenor.lbsdk.reflect.RefClass;
import com.galtenor.lbsdk.reflect.RefConstructor;
import com.galtenor.lbsdk.reflect.RefField;
import com.galtenor.lbsdk.reflect.RefMethod;
import com.galtenor.lbsdk.reflect.RefStaticMethod;

import java.util.List;

public class ActivityThreadHook {

    public static Class activityThreadClass = RefClass.load(ActivityThreadHook.class, "android.app.ActivityThread");

    /**
     * Package-private because ActivityThreadInitTask writes it from the main thread.
     */
    static Object activityThread = null;

    @FieldName(name = "mH")
    public static RefField<Handler> mainHandler;

    @FieldName(name = "mBoundApplication")
    public static RefField<Object> boundApplication;

    @MethodSignature(name = "currentActivityThread", params = {})
    static RefStaticMethod<Object> currentThreadGetter;

    @MethodSignature(name = "getProcessName", params = {})
    public static RefMethod<String> processName;

    @MethodSignature(name = "getApplicationThread", params = {})
    public static RefMethod<Object> applicationThread;

    public static Object getActivityThread() {
        // The class lock makes concurrent first callers share one lookup. A non-null result stays
        // cached for good, while a null result leaves the field empty so the next call tries
        // again.
        synchronized (ActivityThreadHook.class) {
            if (activityThread == null) {
                activityThread = currentThreadGetter.call(null);
                if (activityThread == null) {
                    activityThread = initActivityThread();
                }
            }

            return activityThread;
        }
    }

    public static Object getApplicationThread() {
        // Passes null instead of an argument array because the mirrored method takes no
        // parameters.
        return applicationThread.call(getActivityThread(), null);
    }

    public static String getProcessName() {
        return processName.call(getActivityThread(), null);
    }

    // Looks the ActivityThread up on the main thread and waits briefly for the result.
    private static Object initActivityThread() {
        final Object lock = new Object();
        new Handler(Looper.getMainLooper()).post(new ActivityThreadInitTask(lock));
        // The wait is skipped when the current thread is the main thread, because blocking there
        // would stop the looper that must run the posted task. In that case the method returns at
        // once and the field is filled later. It is also skipped if the task has already set the
        // field.
        if ((activityThread == null) && (Looper.getMainLooper() != Looper.myLooper())) {
            synchronized (lock) {
                try {
                    // Waits at most 300 ms; on timeout or interruption the current field value,
                    // possibly still null, is returned.
                    lock.wait(300);
                } catch (InterruptedException e) {
                }
            }
        }
        return activityThread;
    }

    public static class CreateServiceData {

        public static Class clazz = RefClass.load(CreateServiceData.class, "android.app.ActivityThread$CreateServiceData");

        @FieldName(name = "token")
        public static RefField<IBinder> token;

        @FieldName(name = "info")
        public static RefField<ServiceInfo> info;

    }

    public static class AppBindData {

        public static Class clazz = RefClass.load(AppBindData.class, "android.app.ActivityThread$AppBindData");

        /**
         * A raw List, so callers must cast its elements themselves.
         */
        @FieldName(name = "providers")
        public static RefField<List> providerList;

    }

    public static class PackageInfoRefs {

        public static class PackageInfoServiceDispatcher {

            public static Class clazz = RefClass.load(PackageInfoServiceDispatcher.class, "android.app.ActivityThread$PackageInfo$ServiceDispatcher");

            /**
             * Handle on the ServiceDispatcher constructor that takes a ServiceConnection, Context,
             * Handler and int.
             */
            @MethodSignature(name = "", params = {ServiceConnection.class, Context.class, Handler.class, int.class})
            public static RefConstructor<Object> connection;

            @MethodSignature(name = "getIServiceConnection", params = {})
            public static RefMethod<Object> iServiceConnection;

        }

    }

}
