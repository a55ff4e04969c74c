package com.galtenor.lbsdk.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A real instance method, reached through reflection. A null argument array means no arguments.
 */
public class RefMethod<T> {

    private final Method method;

    RefMethod(Method method) {
        this.method = method;
    }

    /**
     * An exception thrown by the real method comes out as IllegalStateException with it as cause.
     * A wrong argument count or type throws IllegalArgumentException unwrapped.
     */
    @SuppressWarnings("unchecked")
    public T call(Object receiver, Object... args) {
        try {
            return (T) method.invoke(receiver, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
