package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Firebase Realtime Database: in-process, in-memory tree; no network. Every
 * reference of the process (all activities of the running Application) shares the tree, and
 * child listeners get their callbacks posted to the main looper (held while goOffline is in force).
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final FirebaseApp app;
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;
    private long lastPushId;
    private boolean online = true;
    private final List<Runnable> held = new ArrayList<>();

    private FirebaseDatabase(FirebaseApp app) { this.app = app; }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseDatabase(app);
        return instance;
    }

    public DatabaseReference getReference() { return new DatabaseReference(this, Collections.<String>emptyList()); }

    public DatabaseReference getReference(String path) { return getReference().child(path); }

    /** Delivers the callbacks held while offline. */
    public synchronized void goOnline() {
        online = true;
        post(new ArrayList<>(held));
        held.clear();
    }

    /** While offline no callback reaches a listener; they are held until goOnline. */
    public synchronized void goOffline() { online = false; }

    /**
     * This stub ignores the call, unlike Firebase, where enabling persistence caches data and
     * queued writes on disk.
     */
    public void setPersistenceEnabled(boolean enabled) { }

    /**
     * This stub ignores the call and logs nothing at any level.
     */
    public void setLogLevel(Logger.Level level) { }

    /** Unique keys that sort in the order they were made. */
    synchronized String pushKey() {
        lastPushId = Math.max(System.currentTimeMillis() * 1000, lastPushId + 1);
        // These keys are a dash and sixteen hex digits, unlike Firebase push keys, which are
        // twenty characters and end in a random part.
        return String.format("-%016x", lastPushId);
    }

    /** Writes a value already in tree form (null deletes) and reports the changed children. */
    void set(List<String> path, Object value) {
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            List<Map<String, Object>> before = new ArrayList<>();
            for (Registration r : registrations) before.add(children(r.query.path, path));
            root = put(root, path, 0, value);
            for (int i = 0; i < registrations.size(); i++)
                if (before.get(i) != null) diff(registrations.get(i), before.get(i), children(registrations.get(i).query.path, path), events);
        }
        post(events);
    }

    void listen(Query query, ChildEventListener listener) {
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            Registration r = new Registration(query, listener);
            registrations.add(r);
            Object node = get(root, query.path);
            String prev = null;
            for (String key : query.keys(node)) {
                added(r, key, ((Map<?, ?>) node).get(key), prev, events);
                prev = key;
            }
        }
        post(events);
    }

    synchronized void unlisten(List<String> path, ChildEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration r = registrations.get(i);
            if (r.listener == listener && r.query.path.equals(path)) {
                r.active = false;
                registrations.remove(i);
            }
        }
    }

    /** Copies of the children under regPath that a write at path can touch; null if none. */
    private Map<String, Object> children(List<String> regPath, List<String> path) {
        boolean below = regPath.size() < path.size();
        if (!(below ? path.subList(0, regPath.size()).equals(regPath) : regPath.subList(0, path.size()).equals(path))) return null;
        Map<String, Object> out = new LinkedHashMap<>();
        Object node = get(root, regPath);
        if (node instanceof Map)
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet())
                if (!below || e.getKey().equals(path.get(regPath.size()))) out.put((String) e.getKey(), copy(e.getValue()));
        return out;
    }

    /**
     * This stub never raises onChildMoved, unlike Firebase, which reports a child whose sort
     * position changes.
     */
    private void diff(Registration r, Map<String, Object> before, Map<String, Object> after, List<Runnable> events) {
        Set<String> keys = new LinkedHashSet<>(before.keySet());
        keys.addAll(after.keySet());
        List<String> order = null;
        for (String key : keys) {
            Object b = before.get(key), a = after.get(key);
            boolean was = r.query.matches(b), is = r.query.matches(a);
            if (is && (!was || !a.equals(b))) {
                if (order == null) order = r.query.keys(get(root, r.query.path));
                int i = order.indexOf(key);
                String prev = i > 0 ? order.get(i - 1) : null;
                if (was) {
                    DataSnapshot s = new DataSnapshot(key, a);
                    events.add(() -> { if (r.active) r.listener.onChildChanged(s, prev); });
                } else added(r, key, a, prev, events);
            } else if (was && !is) {
                DataSnapshot s = new DataSnapshot(key, b);
                events.add(() -> { if (r.active) r.listener.onChildRemoved(s); });
            }
        }
    }

    private static void added(Registration r, String key, Object value, String prev, List<Runnable> events) {
        DataSnapshot s = new DataSnapshot(key, copy(value));
        events.add(() -> { if (r.active) r.listener.onChildAdded(s, prev); });
    }

    private synchronized void post(List<Runnable> events) {
        // Events are held while offline, unlike Firebase, which still raises local events for
        // writes made while disconnected.
        if (!online) held.addAll(events);
        else if (!events.isEmpty()) new Handler(Looper.getMainLooper()).post(() -> { for (Runnable e : events) e.run(); });
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> m = node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<>();
        Object child = put(m.get(path.get(i)), path, i + 1, value);
        if (child == null) m.remove(path.get(i)); else m.put(path.get(i), child);
        return m.isEmpty() ? null : m;
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) m.put((String) e.getKey(), copy(e.getValue()));
        return m;
    }

    private static class Registration {
        final Query query;
        final ChildEventListener listener;
        volatile boolean active = true;

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
