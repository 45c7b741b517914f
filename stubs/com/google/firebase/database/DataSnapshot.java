/*
 * Holds a key and a plain value tree; getValue and child read it through FirebaseDatabase helpers,
 * and getValue(Class) maps the tree by reflection.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for a Firebase Realtime Database snapshot: a key and a copy of the value under it. */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }

    /** String, Boolean, Long, Double or Map (of these), or null. */
    public Object getValue() { return FirebaseDatabase.copy(value); }

    public DataSnapshot child(String path) {
        List<String> p = Arrays.asList(path.split("/"));
        return new DataSnapshot(p.get(p.size() - 1), FirebaseDatabase.get(value, p));
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) { return (T) convert(value, type); }

    /** Numbers are converted to the target type; maps fill a POJO through setters or fields. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object v, Type type) {
        Class<?> c = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        if (v == null) return null;
        if (v instanceof Number) {
            Number n = (Number) v;
            if (c == Long.class || c == long.class) return n.longValue();
            if (c == Integer.class || c == int.class) return n.intValue();
            if (c == Double.class || c == double.class) return n.doubleValue();
            if (c == Float.class || c == float.class) return n.floatValue();
            if (c == Short.class || c == short.class) return n.shortValue();
        }
        if (c.isEnum() && v instanceof String) return Enum.valueOf((Class) c, (String) v);
        if (!(v instanceof Map) || c.isAssignableFrom(LinkedHashMap.class)) return FirebaseDatabase.copy(v);
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            Object o = k.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                String name = (String) e.getKey(), setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                Method m = null;
                for (Method x : c.getMethods()) if (x.getName().equals(setter) && x.getParameterTypes().length == 1) m = x;
                if (m != null) {
                    m.setAccessible(true);
                    m.invoke(o, convert(e.getValue(), m.getGenericParameterTypes()[0]));
                } else for (Class<?> k2 = c; k2 != null; k2 = k2.getSuperclass()) {
                    try {
                        Field f = k2.getDeclaredField(name);
                        if (Modifier.isStatic(f.getModifiers())) break;
                        f.setAccessible(true);
                        f.set(o, convert(e.getValue(), f.getGenericType()));
                        break;
                    } catch (NoSuchFieldException ignored) { }
                }
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot read " + c.getName(), e);
        }
    }
}
