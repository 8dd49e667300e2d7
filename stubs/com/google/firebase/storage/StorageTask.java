// Stand-in for Cloud Storage for Firebase's StorageTask: a real Task (so await() and the Task
// listeners work) whose work runs on a background thread and reports progress on the main thread.
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike the SDK's StorageTask, this one has no cancel, pause or resume, and progress listeners
 * cannot be tied to an Activity or an Executor.
 */
public abstract class StorageTask<S> extends Task<S> {
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "firebase-storage-standin");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final TaskCompletionSource<S> source = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super S>> progressListeners = new CopyOnWriteArrayList<>();

    StorageTask() {
    }

    void start(Callable<S> work) {
        WORKER.execute(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                // Any exception fails the task as it was thrown, not wrapped in a StorageException
                // as the SDK does.
                source.setException(e);
            }
        });
    }

    void progress(S snapshot) {
        MAIN.post(() -> {
            for (OnProgressListener<? super S> listener : progressListeners) listener.onProgress(snapshot);
        });
    }

    interface Progress {
        void report(long done, long total);
    }

    /** Copies in to out, reporting after each chunk; total is raised to the bytes copied if it was short. */
    static long copy(InputStream in, OutputStream out, long total, Progress progress) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long done = 0;
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
            done += n;
            progress.report(done, Math.max(total, done));
        }
        return done;
    }

    public StorageTask<S> addOnProgressListener(OnProgressListener<? super S> listener) {
        progressListeners.add(listener);
        return this;
    }

    @Override
    public Task<S> addOnCompleteListener(OnCompleteListener<S> listener) {
        source.getTask().addOnCompleteListener(t -> listener.onComplete(this));
        return this;
    }

    @Override
    public Task<S> addOnCompleteListener(Activity activity, OnCompleteListener<S> listener) {
        source.getTask().addOnCompleteListener(activity, t -> listener.onComplete(this));
        return this;
    }

    @Override
    public Task<S> addOnCompleteListener(Executor executor, OnCompleteListener<S> listener) {
        source.getTask().addOnCompleteListener(executor, t -> listener.onComplete(this));
        return this;
    }

    @Override
    public Task<S> addOnFailureListener(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    @Override
    public Task<S> addOnFailureListener(Activity activity, OnFailureListener listener) {
        source.getTask().addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public Task<S> addOnFailureListener(Executor executor, OnFailureListener listener) {
        source.getTask().addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public Task<S> addOnSuccessListener(OnSuccessListener<? super S> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    @Override
    public Task<S> addOnSuccessListener(Activity activity, OnSuccessListener<? super S> listener) {
        source.getTask().addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public Task<S> addOnSuccessListener(Executor executor, OnSuccessListener<? super S> listener) {
        source.getTask().addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public Exception getException() {
        return source.getTask().getException();
    }

    @Override
    public S getResult() {
        return source.getTask().getResult();
    }

    @Override
    public <X extends Throwable> S getResult(Class<X> exceptionType) throws X {
        return source.getTask().getResult(exceptionType);
    }

    @Override
    public boolean isCanceled() {
        // Always false here, since nothing can cancel the task.
        return source.getTask().isCanceled();
    }

    @Override
    public boolean isComplete() {
        return source.getTask().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return source.getTask().isSuccessful();
    }
}
