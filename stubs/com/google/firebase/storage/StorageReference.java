// Stand-in for Cloud Storage for Firebase's StorageReference: one object path in the local bucket.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.StandIns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path; // "/a/b" ("" for the root)

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder child = new StringBuilder(path);
        for (String part : pathString.split("/")) if (!part.isEmpty()) child.append('/').append(part);
        return new StorageReference(storage, child.toString());
    }

    public String getPath() {
        return path.isEmpty() ? "/" : path;
    }

    private File file() {
        return new File(storage.bucket, path);
    }

    private File existingFile() throws FileNotFoundException {
        // A missing object fails the task with this FileNotFoundException, where the SDK fails it
        // with a StorageException for an object not found.
        if (!file().isFile()) throw new FileNotFoundException("Object does not exist at location " + getPath());
        return file();
    }

    /** Uploads the stream's bytes; the stream is left open for the caller. */
    public UploadTask putStream(InputStream stream) {
        UploadTask task = new UploadTask();
        task.start(() -> upload(task, stream));
        return task;
    }

    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        task.start(() -> {
            try (InputStream in = StandIns.appContext().getContentResolver().openInputStream(uri)) {
                if (in == null) throw new FileNotFoundException(uri.toString());
                return upload(task, in);
            }
        });
        return task;
    }

    private UploadTask.TaskSnapshot upload(UploadTask task, InputStream in) throws Exception {
        File target = file(), partial = new File(target.getPath() + ".part");
        target.getParentFile().mkdirs();
        long total = in.available();
        long sent;
        try (FileOutputStream out = new FileOutputStream(partial)) {
            sent = StorageTask.copy(in, out, total, (done, all) -> task.progress(new UploadTask.TaskSnapshot(done, all)));
        }
        if (!partial.renameTo(target)) throw new IOException("Cannot store " + getPath());
        return new UploadTask.TaskSnapshot(sent, sent);
    }

    public FileDownloadTask getFile(File destinationFile) {
        FileDownloadTask task = new FileDownloadTask();
        task.start(() -> {
            File source = existingFile();
            long total = source.length(), received;
            try (InputStream in = new FileInputStream(source); FileOutputStream out = new FileOutputStream(destinationFile)) {
                received = StorageTask.copy(in, out, total, (done, all) -> task.progress(new FileDownloadTask.TaskSnapshot(done, all)));
            }
            return new FileDownloadTask.TaskSnapshot(received, total);
        });
        return task;
    }

    /** The snapshot's stream reads the stored object; the caller closes it. */
    public StreamDownloadTask getStream() {
        StreamDownloadTask task = new StreamDownloadTask();
        task.start(() -> {
            return new StreamDownloadTask.TaskSnapshot(new FileInputStream(existingFile()));
        });
        return task;
    }
}
