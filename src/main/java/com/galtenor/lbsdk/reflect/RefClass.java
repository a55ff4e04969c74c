/*
 * Fills a mapping class's static reference fields by reflecting on the real class. load walks the
 * static fields of the mapping class. For each one, resolve picks the wrapper from the field's
 * declared type and the member from its annotation, and load stores the wrapper into the field. If
 * a member or a parameter class named by string cannot be found, the failure is swallowed and only
 * that field is skipped, so callers must check these fields for null before use.
 */
package com.galtenor.lbsdk.reflect;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fills a mapping class's static RefField, RefMethod, RefStaticMethod and RefConstructor fields
 * from their annotations, against the real class. A member that this Android lacks leaves its
 * field null.
 */
public class RefClass {

    /**
     * Returns the real class, or null where this Android has no class of that name.
     */
    public static Class load(Class mapping, String className) {
        try {
            // A missing class returns null before any field of the mapping class is touched.
            return load(mapping, Class.forName(className));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Class load(Class mapping, Class real) {
        for (Field field : mapping.getDeclaredFields()) {
            // Only static fields are handled, because the value is stored with field.set(null,
            // ...).
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // A failure on one member skips only that field, and the loop goes on to resolve the
            // rest. LinkageError is caught as well, since loading or looking up parameter classes
            // can fail to link.
            try {
                Object ref = resolve(field, real);
                // A null result means the field is not a reference type or has no annotation, and
                // it is left as it was.
                if (ref != null) {
                    field.setAccessible(true);
                    field.set(null, ref);
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                // the member is missing on this Android: the field stays null
            }
        }
        return real;
    }

    private static Object resolve(Field field, Class real) throws ReflectiveOperationException {
        Class type = field.getType();
        if (type == RefField.class) {
            FieldName name = field.getAnnotation(FieldName.class);
            // getDeclaredField searches only real itself, not its superclasses.
            return name == null ? null : new RefField<>(accessible(real.getDeclaredField(name.name())));
        }
        if (type != RefMethod.class && type != RefStaticMethod.class && type != RefConstructor.class) {
            return null;
        }
        String name;
        Class[] params;
        MethodSignature signature = field.getAnnotation(MethodSignature.class);
        InterfaceMethodSignature interfaceSignature = field.getAnnotation(InterfaceMethodSignature.class);
        // When a field carries both annotations, MethodSignature wins.
        if (signature != null) {
            name = signature.name();
            params = signature.params();
        } else if (interfaceSignature != null) {
            name = interfaceSignature.name();
            params = paramTypes(interfaceSignature.params());
        } else {
            return null;
        }
        if (type == RefConstructor.class) {
            // For a constructor the annotation's name is ignored and only the parameter types
            // count.
            return new RefConstructor<>(accessible(real.getDeclaredConstructor(params)));
        }
        if (type == RefStaticMethod.class) {
            return new RefStaticMethod<>(accessible(real.getDeclaredMethod(name, params)));
        }
        // getDeclaredMethod finds only methods declared on real itself, not inherited ones.
        return new RefMethod<>(accessible(real.getDeclaredMethod(name, params)));
    }

    private static Class[] paramTypes(ParamSpec[] specs) throws ClassNotFoundException {
        List<Class> types = new ArrayList<>();
        // Example: specs {mode 0, types {int, String}} then {mode 1, className
        // "android.content.Intent"} give [int, String, Intent].
        for (ParamSpec spec : specs) {
            if (spec.mode() == 1) {
                types.add(Class.forName(spec.className()));
            } else {
                types.addAll(Arrays.asList(spec.types()));
            }
        }
        return types.toArray(new Class[0]);
    }

    /**
     * setAccessible lets private members of the real class be read and called through the
     * wrappers.
     */
    private static <M extends AccessibleObject & Member> M accessible(M member) {
        member.setAccessible(true);
        return member;
    }
}
