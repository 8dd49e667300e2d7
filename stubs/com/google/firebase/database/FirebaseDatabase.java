// Stand-in for Firebase Realtime Database's FirebaseDatabase (the real SDK is not served here): one
// in-memory tree per process. Writes resolve ServerValue placeholders, and value listeners hear of
// every change to the data they watch, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.StandIns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

@SuppressWarnings("unchecked")
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final Object UNSEEN = new Object();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Object[]> listeners = new ArrayList<>(); // {query, listener, last value delivered}

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    /** The tree lives in memory only, so there is nothing to persist. */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    synchronized DataSnapshot snapshot(Query query) {
        Object value = copy(read(query.path));
        if (query.limitToLast > 0 && value instanceof TreeMap) {
            TreeMap<String, Object> children = (TreeMap<String, Object>) value;
            while (children.size() > query.limitToLast) children.pollFirstEntry();
        }
        return new DataSnapshot(query.path.isEmpty() ? null : query.path.get(query.path.size() - 1), value);
    }

    synchronized void listen(Query query, ValueEventListener listener) {
        listeners.add(new Object[]{query, listener, UNSEEN});
        notifyListeners();
    }

    /**
     * Removes the listener from every query it was added to, whereas the real removeEventListener
     * acts only on the query it is called on.
     */
    synchronized void unlisten(ValueEventListener listener) {
        listeners.removeIf(registration -> registration[1] == listener);
    }

    /** Writes each value (null removes) at its path, then tells the listeners whose data changed. */
    synchronized void write(Map<List<String>, Object> updates) {
        for (Map.Entry<List<String>, Object> update : updates.entrySet()) {
            List<String> path = update.getKey();
            // Only ServerValue.increment is resolved, and plain values are stored as toPlain made
            // them, with no key checks or size limits as the real server applies.
            Object value = resolve(StandIns.toPlain(update.getValue()), read(path));
            if (path.isEmpty()) {
                root.clear();
                if (value instanceof Map) root.putAll((Map<String, Object>) value);
                continue;
            }
            TreeMap<String, Object> node = root;
            for (String key : path.subList(0, path.size() - 1)) {
                Object child = node.get(key);
                if (!(child instanceof TreeMap)) node.put(key, child = new TreeMap<String, Object>());
                node = (TreeMap<String, Object>) child;
            }
            if (value == null) node.remove(path.get(path.size() - 1));
            else node.put(path.get(path.size() - 1), value);
            prune(root);
        }
        notifyListeners();
    }

    private void notifyListeners() {
        for (Object[] registration : listeners) {
            DataSnapshot snapshot = snapshot((Query) registration[0]);
            if (Objects.equals(snapshot.value, registration[2])) continue;
            registration[2] = snapshot.value;
            ValueEventListener listener = (ValueEventListener) registration[1];
            main.post(() -> listener.onDataChange(snapshot));
        }
    }

    private Object read(List<String> path) {
        Object node = root;
        for (String key : path) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    /** Plain maps become sorted nodes; an increment placeholder adds to the value already stored. */
    private static Object resolve(Object value, Object current) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> map = (Map<String, Object>) value;
        Object sv = map.get(".sv");
        if (sv instanceof Map && ((Map<?, ?>) sv).get("increment") instanceof Number) {
            Number delta = (Number) ((Map<?, ?>) sv).get("increment");
            Number base = current instanceof Number ? (Number) current : 0L;
            if (base instanceof Long && delta instanceof Long) return base.longValue() + delta.longValue();
            return base.doubleValue() + delta.doubleValue();
        }
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object old = current instanceof Map ? ((Map<?, ?>) current).get(e.getKey()) : null;
            node.put(e.getKey(), resolve(e.getValue(), old));
        }
        return node.isEmpty() ? null : node;
    }

    /** Empty nodes are not kept, so a removed last child removes its parent too. */
    private static boolean prune(TreeMap<String, Object> node) {
        node.values().removeIf(child -> child instanceof TreeMap && prune((TreeMap<String, Object>) child));
        return node.isEmpty();
    }

    private static Object copy(Object value) {
        if (!(value instanceof TreeMap)) return value;
        TreeMap<String, Object> out = new TreeMap<>();
        for (Map.Entry<String, Object> e : ((TreeMap<String, Object>) value).entrySet()) out.put(e.getKey(), copy(e.getValue()));
        return out;
    }
}
