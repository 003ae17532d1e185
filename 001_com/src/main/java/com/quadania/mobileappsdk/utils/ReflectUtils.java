package com.quadania.mobileappsdk.utils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Chained reflection on a class or an object: reflect(name).newInstance(args).method(name, args).get().
 * Members are found by name and argument types (boxed primitives and subtypes match, null matches
 * any object type), declared or inherited, public or not. Failures throw ReflectException.
 */
public final class ReflectUtils {
    private final Class<?> type;
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className) throws ReflectException {
        try {
            return reflect(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    public static ReflectUtils reflect(Class<?> clazz) {
        return new ReflectUtils(clazz, clazz);
    }

    public static ReflectUtils reflect(Object object) {
        return new ReflectUtils(object == null ? Object.class : object.getClass(), object);
    }

    public ReflectUtils newInstance(Object... args) {
        Class<?>[] types = types(args);
        for (int pass = 0; pass < 2; pass++) {
            for (Constructor<?> c : type.getDeclaredConstructors()) {
                if (matches(c.getParameterTypes(), types, pass == 0)) {
                    try {
                        return reflect(accessible(c).newInstance(args));
                    } catch (Exception e) {
                        throw new ReflectException(e);
                    }
                }
            }
        }
        throw new ReflectException(new NoSuchMethodException(type.getName() + ".<init>"));
    }

    /** Calls the method; a void method gives back this same object to chain on. */
    public ReflectUtils method(String name, Object... args) throws ReflectException {
        Method m = findMethod(name, types(args));
        try {
            Object target = Modifier.isStatic(m.getModifiers()) ? null : object;
            if (m.getReturnType() == void.class) {
                m.invoke(target, args);
                return this;
            }
            return reflect(m.invoke(target, args));
        } catch (InvocationTargetException e) {
            throw new ReflectException(e.getCause());
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    /** Sets the field (static or of this object). */
    public ReflectUtils field(String name, Object value) throws ReflectException {
        for (Class<?> t = type; t != null; t = t.getSuperclass()) {
            try {
                Field f = accessible(t.getDeclaredField(name));
                f.set(Modifier.isStatic(f.getModifiers()) ? null : object, value);
                return this;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            } catch (Exception e) {
                throw new ReflectException(e);
            }
        }
        throw new ReflectException(new NoSuchFieldException(type.getName() + "." + name));
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    private Method findMethod(String name, Class<?>[] types) {
        for (int pass = 0; pass < 2; pass++) {
            for (Method m : type.getMethods()) {
                if (m.getName().equals(name) && matches(m.getParameterTypes(), types, pass == 0)) {
                    return accessible(m);
                }
            }
            for (Class<?> t = type; t != null; t = t.getSuperclass()) {
                for (Method m : t.getDeclaredMethods()) {
                    if (m.getName().equals(name) && matches(m.getParameterTypes(), types, pass == 0)) {
                        return accessible(m);
                    }
                }
            }
        }
        throw new ReflectException(new NoSuchMethodException(type.getName() + "." + name));
    }

    private static <T extends AccessibleObject> T accessible(T member) {
        if (!member.isAccessible()) {
            member.setAccessible(true);
        }
        return member;
    }

    private static Class<?>[] types(Object... args) {
        if (args == null) {
            return new Class<?>[0];
        }
        Class<?>[] result = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            result[i] = args[i] == null ? null : args[i].getClass();
        }
        return result;
    }

    /** exact: each parameter is the argument's type; else it only has to accept it. */
    private static boolean matches(Class<?>[] params, Class<?>[] args, boolean exact) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            Class<?> p = wrap(params[i]);
            if (args[i] == null ? params[i].isPrimitive() : exact ? p != args[i] : !p.isAssignableFrom(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == float.class) return Float.class;
        if (c == double.class) return Double.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == char.class) return Character.class;
        return Void.class;
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
