/*
 * Holds one resolved Field and reads or writes it on a receiver, which is null for a static field.
 */
package com.galtenor.lbsdk.reflect;

import java.lang.reflect.Field;

/**
 * A real field, reached through reflection.
 */
public class RefField<T> {

    private final Field field;

    RefField(Field field) {
        this.field = field;
    }

    /**
     * The cast is unchecked, so a wrong T surfaces as ClassCastException at the caller, not here.
     */
    @SuppressWarnings("unchecked")
    public T get(Object receiver) {
        try {
            return (T) field.get(receiver);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void set(Object receiver, T value) {
        try {
            field.set(receiver, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
