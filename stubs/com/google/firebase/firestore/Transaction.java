// Stand-in for Cloud Firestore's Transaction: reads at once, keeps its writes until the function
// returns. update() fails for a document that does not exist.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Transaction {
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws Exception;
    }

    final List<Runnable> writes = new ArrayList<>();

    Transaction() {
    }

    public DocumentSnapshot get(DocumentReference documentRef) {
        return new DocumentSnapshot(documentRef.id, documentRef.firestore.read(documentRef));
    }

    public Transaction update(DocumentReference documentRef, Map<String, Object> data) {
        if (documentRef.firestore.read(documentRef) == null) {
            throw new IllegalStateException("No document to update: " + documentRef.collection + "/" + documentRef.id);
        }
        Map<String, Object> fields = DocumentReference.fields(data);
        writes.add(() -> documentRef.firestore.write(documentRef, fields, true));
        return this;
    }
}
