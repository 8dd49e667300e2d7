// Stand-in for Cloud Firestore's DocumentReference: set() replaces the document with the given
// map or model object.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandIns;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    final FirebaseFirestore firestore;
    final String collection;
    final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public Task<Void> set(Object data) {
        firestore.write(this, fields(data), false);
        return Tasks.forResult(null);
    }

    /** Changes one field of an existing document; fails when there is none. */
    public Task<Void> update(String field, Object value) {
        if (firestore.read(this) == null) {
            return Tasks.forException(new IllegalStateException("No document to update: " + collection + "/" + id));
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, value);
        firestore.write(this, fields(fields), true);
        return Tasks.forResult(null);
    }

        /** Plain field values; FieldValue sentinels stay for the store to resolve. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> fields(Object data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                Object v = e.getValue();
                fields.put(String.valueOf(e.getKey()), v instanceof FieldValue ? v : StandIns.toPlain(v));
            }
        } else {
            fields.putAll((Map<String, Object>) StandIns.toPlain(data));
        }
        return fields;
    }
}
