package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Stand-in for a Firebase Realtime Database query: a location, an order and a lower bound. */
public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final List<String> orderBy;
    private final Object start;

    Query(FirebaseDatabase db, List<String> path, List<String> orderBy, Object start) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
    }

    public Query orderByChild(String path) { return new Query(db, this.path, Arrays.asList(path.split("/")), start); }

    public Query startAt(double value) { return new Query(db, path, orderBy, value); }

    /**
     * This stub ignores the call, unlike Firebase, which keeps this location's data synced even
     * with no listener attached.
     */
    public void keepSynced(boolean keepSynced) { }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) { db.unlisten(path, listener); }

    /** Keys of the children of node that pass startAt, in query order (ties by key). */
    List<String> keys(Object node) {
        List<String> keys = new ArrayList<>();
        if (!(node instanceof Map)) return keys;
        Map<?, ?> m = (Map<?, ?>) node;
        for (Map.Entry<?, ?> e : m.entrySet()) if (matches(e.getValue())) keys.add((String) e.getKey());
        Collections.sort(keys, (a, b) -> {
            int c = compare(orderValue(m.get(a)), orderValue(m.get(b)));
            return c != 0 ? c : a.compareTo(b);
        });
        return keys;
    }

    boolean matches(Object child) { return child != null && (start == null || compare(orderValue(child), start) >= 0); }

    private Object orderValue(Object child) { return orderBy == null ? null : FirebaseDatabase.get(child, orderBy); }

    /** Database order: null, booleans, numbers, strings, then objects. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        int c = rank(a) - rank(b);
        if (c != 0 || a == null || a instanceof Map) return c;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return ((Comparable) a).compareTo(b);
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }
}
