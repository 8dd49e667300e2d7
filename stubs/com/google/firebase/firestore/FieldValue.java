// Stand-in for Cloud Firestore's FieldValue: an increment the store adds to the stored number.
package com.google.firebase.firestore;

public class FieldValue {
    final Number delta;

    private FieldValue(Number delta) {
        this.delta = delta;
    }

    public static FieldValue increment(long l) {
        return new FieldValue(l);
    }
}
