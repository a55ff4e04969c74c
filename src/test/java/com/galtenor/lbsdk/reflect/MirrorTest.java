/*
 * Robolectric tests for reflection mirrors of Android internals. They check that the
 * ActivityThread, Service, ActivityManager and LoadedApk mirrors resolve, and that they read or
 * write live objects. They also check that RefClass.load fills a mirror's static fields from
 * annotations: a matching interface method becomes a callable RefMethod, while unknown types,
 * methods or fields leave their fields null. Members whose presence depends on the Android version
 * under test are pinned as asserted null or non-null values.
 */
package com.galtenor.lbsdk.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.galtenor.lbsdk.reflect.mirror.app.ActivityManagerHook;
import com.galtenor.lbsdk.reflect.mirror.app.ActivityThreadHook;
import com.galtenor.lbsdk.reflect.mirror.app.LoadedApkHook;
import com.galtenor.lbsdk.reflect.mirror.app.ServiceHook;

import lyn.com.sdklib.service.BusiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MirrorTest {

    @Test
    public void activityThreadMirrorReadsTheRunningThread() {
        Object thread = ActivityThreadHook.getActivityThread();
        assertNotNull(thread);
        assertEquals("com.rentavio.pmxx.cyqq", ActivityThreadHook.getProcessName());
        assertEquals("android.app.ActivityThread$ApplicationThread", ActivityThreadHook.getApplicationThread().getClass().getName());
        // mainHandler is a field mirror: get(thread) reads the thread's private handler, which
        // must run on the main looper.
        Handler mainHandler = ActivityThreadHook.mainHandler.get(thread);
        assertSame(Looper.getMainLooper(), mainHandler.getLooper());
        // boundApplication must hold an instance of exactly the mirrored AppBindData class, not a
        // subclass.
        assertSame(ActivityThreadHook.AppBindData.clazz, ActivityThreadHook.boundApplication.get(thread).getClass());
    }

    @Test
    public void serviceMirrorReadsAndWritesACreatedService() {
        // Robolectric creates the service and runs its onCreate, giving a real Service object
        // whose private fields the mirror can reach.
        Service service = Robolectric.buildService(BusiService.class).create().get();
        // As asserted, the className field read through the mirror holds the simple name
        // "BusiService".
        assertEquals("BusiService", ServiceHook.className.get(service));
        IBinder token = new Binder();
        // Writes a fresh Binder through the mirror and reads it back, proving that set and get
        // reach the same field.
        ServiceHook.token.set(service, token);
        assertSame(token, ServiceHook.token.get(service));
    }

    @Test
    public void activityManagerMirrorResolvesWhatThisAndroidHas() {
        // Calling bindService through the mirror with a blank Intent and a null connection must
        // return -1 on the Android build under test rather than throw.
        assertEquals(Integer.valueOf(-1), ActivityManagerHook.bindService(ActivityManager.getService(),
                ActivityThreadHook.getApplicationThread(), null, new Intent(), null, null, 0, "com.rentavio.pmxx.cyqq"));
        assertNotNull(ActivityManagerHook.unbindService);
        // Unresolved members are left null instead of throwing, so these checks pin which members
        // exist on this Android version.
        assertNull(LoadedApkHook.LoadedApkServiceDispatcher.connection);
        assertNotNull(LoadedApkHook.LoadedApkServiceDispatcher.iServiceConnection);
        assertNull(ActivityThreadHook.PackageInfoRefs.PackageInfoServiceDispatcher.clazz);
    }

    /**
     * The target that ConnectorMirror resolves, so RefClass can be tested without Android
     * internals.
     */
    interface Connector {
        int connect(Runnable caller, IBinder token, Intent service, String type, int flags);
    }

    static class ConnectorMirror {
        /**
         * load returns the target class and fills the annotated static fields below; the test
         * checks this value against Connector.class.
         */
        static Class clazz = RefClass.load(ConnectorMirror.class, Connector.class);

        /**
         * Three ParamSpecs cover five parameters: one given by class name in mode 1, one listing
         * three types, and one for int. Together they match connect(Runnable, IBinder, Intent,
         * String, int).
         */
        @InterfaceMethodSignature(name = "connect", params = {
                @ParamSpec(mode = 1, className = "java.lang.Runnable"),
                @ParamSpec(types = {IBinder.class, Intent.class, String.class}),
                @ParamSpec(types = int.class)
        })
        static RefMethod<Integer> connect;

        /**
         * Names a class that cannot be loaded, so the whole method stays unresolved and the field
         * is null.
         */
        @InterfaceMethodSignature(name = "connect", params = @ParamSpec(mode = 1, className = "no.such.Caller"))
        static RefMethod<Integer> unknownType;

        /**
         * Connector has no disconnect method, so this stays null.
         */
        @MethodSignature(name = "disconnect", params = {})
        static RefMethod<Object> missingMethod;

        /**
         * Connector has no field named "missing", so this stays null.
         */
        @FieldName(name = "missing")
        static RefField<Object> missingField;
    }

    @Test
    public void refClassResolvesParamSpecsAndLeavesMissingMembersNull() {
        // An unloadable class name makes load return null instead of throwing.
        assertNull(RefClass.load(ConnectorMirror.class, "no.such.Class"));
        assertSame(Connector.class, ConnectorMirror.clazz);
        Connector connector = (caller, token, service, type, flags) -> flags + type.length();
        // The lambda returns flags plus the type's length: 6 + "abc".length() = 9, proving that
        // the call reached connect with its arguments in order.
        assertEquals(Integer.valueOf(9), ConnectorMirror.connect.call(connector, null, null, null, "abc", 6));
        assertNull(ConnectorMirror.unknownType);
        assertNull(ConnectorMirror.missingMethod);
        assertNull(ConnectorMirror.missingField);
    }
}
