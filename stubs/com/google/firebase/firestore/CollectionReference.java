// Stand-in for Cloud Firestore's CollectionReference.
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection, null, Query.Direction.ASCENDING, 0, null);
    }

    /**
     * Takes documentPath as a bare id, whereas the real document() parses and checks a
     * slash-separated path.
     */
    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, collection, documentPath);
    }
}
