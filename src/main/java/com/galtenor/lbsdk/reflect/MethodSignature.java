package com.galtenor.lbsdk.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the real method, and its parameter types, that a RefMethod, RefStaticMethod or
 * RefConstructor stands for. An empty name means a constructor.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MethodSignature {
    /**
     * Ignored for a RefConstructor; only params select the constructor.
     */
    String name();

    /**
     * Must match the declared types exactly and in order; no widening or boxing is applied.
     */
    Class[] params();
}
