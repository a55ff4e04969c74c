/*
 * Bridges calls named by string to SDKKitCore through reflection. init passes the activity's
 * requested orientation and the game's callback to the core. invoke then picks a public core
 * method by name and by how the arguments fit, appending the callback when that method's extra
 * last parameter wants one. A call whose arguments include PluginType.PLUGIN_DATAS never reaches
 * the core and is posted over HTTP as a data record instead. The activity, callback and core are
 * fixed at creation and shared by every call.
 */
package com.solvimex.sdkkit.framework.mw.wrapper;

import android.app.Activity;
import android.os.Bundle;

import com.solvimex.sdkkit.framework.channel.http.HttpInvokeHelper;
import com.solvimex.sdkkit.framework.channel.plugins.PluginConstants;
import com.solvimex.sdkkit.framework.mw.entity.PluginType;
import com.solvimex.sdkkit.framework.mw.openapi.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.framework.util.HLog;
import com.velvevo.sdk.standard.ISDKKitCallBack;
import com.velvevo.sdk.standard.core.SDKKitCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Forwards the platform's calls, by method name, to the standard channel core.
 */
public class PlatformBaseWrapper {
    private final Activity activity;
    private final HJRSDKKitPlateformCallBack callback;
    private final SDKKitCore core;

    private PlatformBaseWrapper(Activity activity, HJRSDKKitPlateformCallBack callback) {
        this.activity = activity;
        this.callback = callback;
        this.core = SDKKitCore.getInstance();
    }

    public static PlatformBaseWrapper create(Activity activity, HJRSDKKitPlateformCallBack callback) {
        return new PlatformBaseWrapper(activity, callback);
    }

    public void init() {
        Bundle param = new Bundle();
        // The orientation int is sent as text; for example, 1 becomes "1".
        param.putString("screen_oriention", String.valueOf(activity.getRequestedOrientation()));
        core.init(activity, param, callback);
    }

    /**
     * Calls the core's public method of that name whose parameters take the arguments, adding the
     * game's callback where the method's last parameter is an ISDKKitCallBack. Arguments that name
     * PluginType.PLUGIN_DATAS make a data record, which goes to the server's data API.
     */
    public Object invoke(String name, Object... args) {
        // Null varargs become an empty array so the length checks and copy below work; a single
        // null argument arrives as a one-element array, not as null.
        Object[] given = args == null ? new Object[0] : args;
        // PLUGIN_DATAS may sit anywhere in the arguments, but the record is always read from
        // given[0], which must be a Bundle or the cast throws ClassCastException.
        if (Arrays.asList(given).contains(PluginType.PLUGIN_DATAS)) {
            record(name, (Bundle) given[0]);
            return null;
        }
        // getMethods lists public methods, inherited ones included, in no fixed order; the first
        // one that matches runs.
        for (Method method : core.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            Object[] call = given;
            // Example: invoke("m") with no arguments against a method m(ISDKKitCallBack) gives
            // types.length 1 = 0 + 1, so call becomes [callback]. The test uses exact class
            // equality, so a parameter declared as a subtype or supertype of ISDKKitCallBack gets
            // no callback.
            if (types.length == given.length + 1 && types[given.length] == ISDKKitCallBack.class) {
                call = Arrays.copyOf(given, types.length);
                call[given.length] = callback;
            }
            // The copy is built before the name test, so a match needs both the name and fits to
            // pass on the possibly extended argument list.
            if (method.getName().equals(name) && fits(types, call)) {
                try {
                    return method.invoke(core, call);
                } catch (InvocationTargetException e) {
                    // Uses the core method's own exception as the cause, so callers see what the
                    // core threw, with the method name in the message.
                    throw new IllegalStateException(name + " failed", e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Reached when no public method matches. The call is only logged, and null is returned,
        // the same value a matched void method yields.
        HLog.i("PlatformBaseWrapper", "no method " + name + " takes " + Arrays.toString(given));
        return null;
    }

    /**
     * Requires equal arity. A null argument passes only for a non-primitive parameter, and a
     * non-null one must pass Class.isInstance for its parameter type.
     */
    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null ? types[i].isPrimitive() : !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /** The standard channel has no data plugin: the record goes to the server's data API. */
    private void record(String name, Bundle bundle) {
        // This is the same copy as in StatsReporter, with "method" put last, so a bundle key
        // "method" is replaced by the invoked name.
        Map<String, Object> params = new HashMap<>();
        for (String key : bundle.keySet()) {
            params.put(key, bundle.get(key));
        }
        params.put("method", name);
        HLog.i("PlatformBaseWrapper", "data record " + params);
        HttpInvokeHelper.getInstance(activity).sendRequestWithParams(PluginConstants.dataApi, params, null);
    }
}
