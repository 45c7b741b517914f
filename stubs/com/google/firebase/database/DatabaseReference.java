package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for a Firebase Realtime Database reference: a path in the in-memory tree. */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) { super(db, path, null, null); }

    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        // Path segments are not checked here, unlike Firebase, whose child throws a
        // DatabaseException for keys containing characters such as '.', '#', '$', '[' or ']'.
        for (String key : pathString.split("/")) if (!key.isEmpty()) p.add(key);
        return new DatabaseReference(db, p);
    }

    public DatabaseReference push() { return child(db.pushKey()); }

    public String getKey() { return path.isEmpty() ? null : path.get(path.size() - 1); }

    public Task<Void> setValue(Object value) {
        db.set(path, toTree(value));
        // The returned task is already complete, unlike Firebase, where it completes only once the
        // server confirms the write.
        return Tasks.forResult(null);
    }

    /** Strings, booleans, Long/Double, maps (empty ones dropped) and POJOs read through their getters. */
    private static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            return v instanceof Double || v instanceof Float ? (d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d) : (Object) ((Number) v).longValue();
        }
        if (v instanceof Enum) return ((Enum<?>) v).name();
        Map<String, Object> m = new LinkedHashMap<>();
        try {
            if (v instanceof Map) {
                if (ServerValue.TIMESTAMP.equals(v)) return System.currentTimeMillis();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) put(m, String.valueOf(e.getKey()), e.getValue());
            } else {
                for (Method g : v.getClass().getMethods()) {
                    String n = g.getName(), prop = null;
                    if (g.getParameterTypes().length > 0 || Modifier.isStatic(g.getModifiers()) || g.getDeclaringClass() == Object.class || g.isAnnotationPresent(Exclude.class)) continue;
                    if (n.startsWith("get") && n.length() > 3) prop = n.substring(3);
                    else if (n.startsWith("is") && n.length() > 2 && (g.getReturnType() == boolean.class || g.getReturnType() == Boolean.class)) prop = n.substring(2);
                    if (prop == null) continue;
                    g.setAccessible(true);
                    put(m, Character.toLowerCase(prop.charAt(0)) + prop.substring(1), g.invoke(v));
                }
                for (Field f : v.getClass().getFields())
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !f.isAnnotationPresent(Exclude.class)) put(m, f.getName(), f.get(v));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot write " + v.getClass().getName(), e);
        }
        return m.isEmpty() ? null : m;
    }

    private static void put(Map<String, Object> m, String key, Object value) {
        Object v = toTree(value);
        if (v != null) m.put(key, v);
    }
}
