// Stand-in for Cloud Storage for Firebase's FirebaseStorage (the real SDK is not served here): the
// bucket is a folder of the app's files dir, and transfers copy files in the background.
package com.google.firebase.storage;

import com.google.firebase.StandIns;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    final File bucket;
    private long maxDownloadRetryTimeMillis = 600000;

    private FirebaseStorage(File bucket) {
        this.bucket = bucket;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage(new File(StandIns.appContext().getFilesDir(), "firebase_storage_standin"));
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** Kept for the callers; local copies never retry. */
    public long getMaxDownloadRetryTimeMillis() {
        return maxDownloadRetryTimeMillis;
    }

    public void setMaxDownloadRetryTimeMillis(long maxDownloadRetryTimeMillis) {
        this.maxDownloadRetryTimeMillis = maxDownloadRetryTimeMillis;
    }
}
