// Stand-in support shared by the Firebase stand-ins in stubs/ (Auth, Realtime Database, Firestore,
// Storage, FirebaseUI): not part of any Firebase SDK. It finds the application context, and maps
// the app's model objects to plain values (maps, strings, numbers, booleans) and back.
package com.google.firebase;

import android.content.Context;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandIns {
    private StandIns() {}

    /** The running application: FirebaseApp's when it was initialised, else the process's own. */
    public static Context appContext() {
        try {
            return FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException noDefaultApp) {
            try {
                return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No application context", e);
            }
        }
    }

    private static boolean excluded(Annotation[] annotations) {
        for (Annotation a : annotations) if (a.annotationType().getSimpleName().equals("Exclude")) return true;
        return false;
    }

    private static String property(Method m, String prefix) {
        String rest = m.getName().substring(prefix.length());
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    /** Numbers become Long or Double, maps and model objects become maps; null entries are dropped. */
    public static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        // Whole-number Doubles stay Double here, whereas the real Realtime Database hands a stored
        // 2.0 back as Long 2.
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        // Enums are written with toString(), while Firebase's own mapper writes name(). The two
        // differ only where toString is overridden.
        if (value instanceof Character || value instanceof Enum) return value.toString();
        Map<String, Object> out = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) put(out, String.valueOf(e.getKey()), toPlain(e.getValue()));
            return out;
        }
        // Collections become maps keyed "0", "1" and so on, and they are read back as maps, while
        // the real SDKs write arrays and give Lists back.
        if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) put(out, String.valueOf(i++), toPlain(item));
            return out;
        }
        for (Method m : value.getClass().getMethods()) {
            if (m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class
                    || excluded(m.getAnnotations())) continue;
            String name = m.getName();
            String prefix = name.startsWith("get") && name.length() > 3 ? "get"
                    : name.startsWith("is") && name.length() > 2 && m.getReturnType() == boolean.class ? "is" : null;
            if (prefix == null) continue;
            try {
                put(out, property(m, prefix), toPlain(m.invoke(value)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot read " + name, e);
            }
        }
        for (Field f : value.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || excluded(f.getAnnotations())) continue;
            try {
                put(out, f.getName(), toPlain(f.get(value)));
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Cannot read " + f.getName(), e);
            }
        }
        return out;
    }

    private static void put(Map<String, Object> out, String key, Object value) {
        if (value != null) out.put(key, value);
    }

    /** Converts a plain value to {@code type}: numbers, strings, booleans, enums, maps or a model class. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T toBean(Object value, Class<T> type) {
        if (value == null) return null;
        Class<?> t = type.isPrimitive() ? boxed(type) : type;
        if (value instanceof Number) {
            Number n = (Number) value;
            // Numbers are narrowed with intValue() and the like, so 3000000000 read into an int
            // wraps to -1294967296, whereas Firebase's mapper throws on an out-of-range value.
            if (t == Integer.class) return (T) Integer.valueOf(n.intValue());
            if (t == Long.class) return (T) Long.valueOf(n.longValue());
            if (t == Double.class) return (T) Double.valueOf(n.doubleValue());
            if (t == Float.class) return (T) Float.valueOf(n.floatValue());
            if (t == Short.class) return (T) Short.valueOf(n.shortValue());
            if (t == Byte.class) return (T) Byte.valueOf(n.byteValue());
        }
        if (t.isInstance(value)) return (T) t.cast(value);
        // Any value that is not a map becomes its toString(), where Firebase's mapper throws when
        // a number or boolean is read into a String field.
        if (t == String.class && !(value instanceof Map)) return (T) value.toString();
        if (t.isEnum()) return (T) Enum.valueOf((Class) t, value.toString());
        if (!(value instanceof Map)) throw new IllegalArgumentException("Cannot convert " + value.getClass().getName() + " to " + t.getName());
        try {
            Constructor<?> c = t.getDeclaredConstructor();
            c.setAccessible(true);
            Object bean = c.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) set(bean, String.valueOf(e.getKey()), e.getValue());
            return (T) bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + t.getName(), e);
        }
    }

    private static void set(Object bean, String key, Object value) throws ReflectiveOperationException {
        for (Method m : bean.getClass().getMethods()) {
            if (m.getParameterCount() == 1 && m.getName().startsWith("set") && m.getName().length() > 3
                    && property(m, "set").equals(key) && !excluded(m.getAnnotations())) {
                m.invoke(bean, toBean(value, m.getParameterTypes()[0]));
                return;
            }
        }
        for (Field f : bean.getClass().getFields()) {
            if (f.getName().equals(key) && !Modifier.isStatic(f.getModifiers()) && !excluded(f.getAnnotations())) {
                f.set(bean, toBean(value, f.getType()));
                return;
            }
        }
        // Properties the class does not have are ignored.
    }

    private static Class<?> boxed(Class<?> p) {
        if (p == int.class) return Integer.class;
        if (p == long.class) return Long.class;
        if (p == double.class) return Double.class;
        if (p == float.class) return Float.class;
        if (p == boolean.class) return Boolean.class;
        if (p == short.class) return Short.class;
        if (p == byte.class) return Byte.class;
        return Character.class;
    }
}
