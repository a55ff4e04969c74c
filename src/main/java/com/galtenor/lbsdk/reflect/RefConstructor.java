/*
 * Wraps one resolved Constructor and creates instances through it, turning reflective failures
 * into IllegalStateException.
 */
package com.galtenor.lbsdk.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * A real constructor, reached through reflection.
 */
public class RefConstructor<T> {

    private final Constructor<?> constructor;

    RefConstructor(Constructor<?> constructor) {
        this.constructor = constructor;
    }

    @SuppressWarnings("unchecked")
    public T newInstance(Object... args) {
        try {
            return (T) constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            // An exception thrown by the constructor itself is unwrapped, so the cause seen by
            // callers is the real error; other reflective failures, such as instantiating an
            // abstract class, are wrapped as they are.
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
