/*
 * Mirrors two fields of android.app.Service, the mToken binder and the mClassName string, for
 * reading them on a Service instance.
 */
package com.galtenor.lbsdk.reflect.mirror.app;

import android.app.Service;
import android.os.IBinder;

import com.galtenor.lbsdk.reflect.FieldName;
import com.galtenor.lbsdk.reflect.RefClass;
import com.galtenor.lbsdk.reflect.RefField;

public class ServiceHook {

    /**
     * Loaded from the Service class object itself rather than from a class name string.
     */
    public static Class clazz = RefClass.load(ServiceHook.class, Service.class);

    @FieldName(name = "mToken")
    public static RefField<IBinder> token;

    @FieldName(name = "mClassName")
    public static RefField<String> className;

}
