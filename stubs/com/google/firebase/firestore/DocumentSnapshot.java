// Stand-in for Cloud Firestore's DocumentSnapshot: one document's id and fields (null if it does
// not exist).
package com.google.firebase.firestore;

import com.google.firebase.StandIns;

import java.util.Map;

public class DocumentSnapshot {
    final String id;
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    /** The fields as {@code valueType}, filled through its setters or public fields. */
    public <T> T toObject(Class<T> valueType) {
        return StandIns.toBean(data, valueType);
    }
}
