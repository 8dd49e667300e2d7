// Stand-in for Cloud Firestore's FirebaseFirestore (the real SDK is not served here): collections
// of documents kept in memory for the life of the process. Calls complete at once.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    /** collection path -> document id -> fields; stored field maps are replaced, never changed. */
    final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Runs the function under the store's lock; its writes apply only if it returns normally. */
    public synchronized <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        Transaction transaction = new Transaction();
        try {
            TResult result = updateFunction.apply(transaction);
            for (Runnable write : transaction.writes) write.run();
            return Tasks.forResult(result);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    synchronized Map<String, Object> read(DocumentReference ref) {
        Map<String, Map<String, Object>> documents = collections.get(ref.collection);
        return documents == null ? null : documents.get(ref.id);
    }

    /** Stores the fields, resolving FieldValue.increment against the stored ones when merging. */
    synchronized void write(DocumentReference ref, Map<String, Object> fields, boolean merge) {
        Map<String, Object> old = read(ref);
        Map<String, Object> doc = new LinkedHashMap<>(merge && old != null ? old : new HashMap<>());
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            Object value = e.getValue();
            if (value instanceof FieldValue) {
                Object current = doc.get(e.getKey());
                Number base = current instanceof Number ? (Number) current : 0L;
                Number delta = ((FieldValue) value).delta;
                value = base instanceof Long ? (Object) (base.longValue() + delta.longValue()) : (Object) (base.doubleValue() + delta.doubleValue());
            }
            doc.put(e.getKey(), value);
        }
        collections.computeIfAbsent(ref.collection, k -> new LinkedHashMap<>()).put(ref.id, doc);
    }
}
