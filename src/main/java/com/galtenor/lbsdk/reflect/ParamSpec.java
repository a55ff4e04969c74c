package com.galtenor.lbsdk.reflect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Parameter types of an InterfaceMethodSignature. Mode 0 contributes the classes of types, in
 * order, so one spec may stand for several parameters in a row; mode 1 contributes the class named
 * by className.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamSpec {
    /**
     * Any value other than 1 behaves as 0.
     */
    int mode() default 0;

    /**
     * Read only in mode 1; it must be a name Class.forName accepts, such as Outer$Inner for a
     * nested class.
     */
    String className() default "";

    Class[] types() default {};
}
