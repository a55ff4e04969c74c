package com.galtenor.lbsdk.reflect;

import java.lang.reflect.Method;

/**
 * A real static method, reached through reflection. A null argument array means no arguments.
 */
public class RefStaticMethod<T> {

    private final RefMethod<T> method;

    /**
     * Delegates with a null receiver, which Method.invoke ignores for static methods.
     */
    RefStaticMethod(Method method) {
        this.method = new RefMethod<>(method);
    }

    public T call(Object... args) {
        return method.call(null, args);
    }
}
