package com.galtenor.lbsdk.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a real method whose parameter types are given by ParamSpecs, so that hidden types can be
 * named by class name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InterfaceMethodSignature {
    String name();

    /**
     * Flattened in order into one parameter list. A className that fails to load leaves the
     * mapping field null.
     */
    ParamSpec[] params();
}
