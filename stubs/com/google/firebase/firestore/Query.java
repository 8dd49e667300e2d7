// Stand-in for Cloud Firestore's Query: a collection's documents, ordered by one field, after a
// cursor, up to a limit.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String collection;
    private final String orderField;
    private final Direction direction;
    private final long limit;
    private final DocumentSnapshot after;

    Query(FirebaseFirestore firestore, String collection, String orderField, Direction direction, long limit, DocumentSnapshot after) {
        this.firestore = firestore;
        this.collection = collection;
        this.orderField = orderField;
        this.direction = direction;
        this.limit = limit;
        this.after = after;
    }

    public Query limit(long limit) {
        return new Query(firestore, collection, orderField, direction, limit, after);
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(firestore, collection, field, direction, limit, after);
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        return new Query(firestore, collection, orderField, direction, limit, snapshot);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        synchronized (firestore) {
            Map<String, Map<String, Object>> stored = firestore.collections.get(collection);
            if (stored != null) {
                for (Map.Entry<String, Map<String, Object>> e : stored.entrySet()) {
                    // Ordering by a field leaves out the documents that lack it.
                    if (orderField == null || e.getValue().get(orderField) != null) docs.add(new QueryDocumentSnapshot(e.getKey(), e.getValue()));
                }
            }
        }
        Comparator<DocumentSnapshot> order = (a, b) -> {
            int c = orderField == null ? 0 : compare(a.data.get(orderField), b.data.get(orderField));
            if (direction == Direction.DESCENDING) c = -c;
            return c != 0 ? c : a.id.compareTo(b.id);
        };
        docs.sort(order);
        // A cursor snapshot with no data is ignored, whereas real Firestore throws when startAfter
        // is given a document that does not exist.
        if (after != null && after.data != null) docs.removeIf(d -> order.compare(d, after) <= 0);
        // A limit of zero or less means no limit here, whereas real Firestore throws on a limit
        // that is not positive.
        if (limit > 0 && docs.size() > limit) docs = new ArrayList<>(docs.subList(0, (int) limit));
        return Tasks.forResult(new QuerySnapshot(docs));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable && b != null && a.getClass() == b.getClass()) return ((Comparable) a).compareTo(b);
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
