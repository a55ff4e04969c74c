/*
 * Gives reflective handles on IActivityManager's bindService and unbindService methods. Three
 * fields describe bindService shapes that share the same first five parameters and differ only in
 * their trailing ones. The bindService wrapper checks those fields in a fixed order and builds the
 * argument array that fits the first one that is set, so callers need not know which shape exists.
 */
package com.galtenor.lbsdk.reflect.mirror.app;

import android.content.Intent;
import android.os.IBinder;

import com.galtenor.lbsdk.reflect.InterfaceMethodSignature;
import com.galtenor.lbsdk.reflect.ParamSpec;
import com.galtenor.lbsdk.reflect.RefClass;
import com.galtenor.lbsdk.reflect.RefMethod;

public class ActivityManagerHook {

    public static Class clazz = RefClass.load(ActivityManagerHook.class, "android.app.IActivityManager");

    @InterfaceMethodSignature(name = "bindService", params = {
            @ParamSpec(mode = 1, className = "android.app.IApplicationThread"),
            @ParamSpec(types = {IBinder.class, Intent.class, String.class}),
            @ParamSpec(mode = 1, className = "android.app.IServiceConnection"),
            @ParamSpec(types = int.class)
    })
    private static RefMethod<Integer> bindServiceLegacy;

    @InterfaceMethodSignature(name = "bindService", params = {
            @ParamSpec(mode = 1, className = "android.app.IApplicationThread"),
            @ParamSpec(types = {IBinder.class, Intent.class, String.class}),
            @ParamSpec(mode = 1, className = "android.app.IServiceConnection"),
            @ParamSpec(types = {int.class, int.class})
    })
    private static RefMethod<Integer> bindServiceSplit;

    @InterfaceMethodSignature(name = "bindService", params = {
            @ParamSpec(mode = 1, className = "android.app.IApplicationThread"),
            @ParamSpec(types = {IBinder.class, Intent.class, String.class}),
            @ParamSpec(mode = 1, className = "android.app.IServiceConnection"),
            @ParamSpec(types = {int.class, String.class, int.class})
    })
    private static RefMethod<Integer> bindServiceNamed;


    /**
     * Takes only the connection object, so callers invoke it directly with a one-element argument
     * array.
     */
    @InterfaceMethodSignature(name = "unbindService", params = {
            @ParamSpec(mode = 1, className = "android.app.IServiceConnection")
    })
    public static RefMethod<Object> unbindService;

    // Uses whichever bindService variant was resolved; -1 if none exists.
    public static Integer bindService(
            Object activityManager,
            Object applicationThread,
            IBinder token,
            Intent service,
            String resolvedType,
            Object connection,
            int flags,
            String callingPackage
    ) {
        // The order matters: if more than one variant resolved, the six-argument form wins, and
        // callingPackage is ignored by this and the next branch.
        if (bindServiceLegacy != null) {
            return bindServiceLegacy.call(activityManager, new Object[]{
                    applicationThread,
                    token,
                    service,
                    resolvedType,
                    connection,
                    flags
            });
        } else if (bindServiceSplit != null) {
            // The trailing 0 fills the second int after flags, making seven arguments in total.
            return bindServiceSplit.call(activityManager, new Object[]{
                    applicationThread,
                    token,
                    service,
                    resolvedType,
                    connection,
                    flags,
                    0
            });
        } else if (bindServiceNamed != null) {
            // The only variant that uses callingPackage, placed between flags and a trailing 0,
            // for eight arguments in total.
            return bindServiceNamed.call(activityManager, new Object[]{
                    applicationThread,
                    token,
                    service,
                    resolvedType,
                    connection,
                    flags,
                    callingPackage,
                    0
            });
        } else {
            // -1 is returned when no variant resolved, so a caller cannot tell it apart from a
            // call that itself returned -1.
            return -1;
        }
    }
}
