/*
 * Continuation frame for ExportActivity.uploadPreviewAndSave. Its fields keep the values that
 * function needs across suspension: file name, signed-in user, storage reference, input stream and
 * upload task. When the coroutine resumes, invokeSuspend saves the incoming value and calls the
 * function again with this frame as its continuation.
 */
package app.export;

import com.dradenex.coloring.export.ExportActivity;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ExportUploadContinuation extends ContinuationImpl {

    public Object pendingResult;
    public String fileName;
    public FirebaseUser user;
    public StorageReference storageRef;
    public ByteArrayInputStream inputStream;
    public UploadTask uploadTask;
    public Object result;
    public int stateFlags;
    public final ExportActivity exportActivity;

    public ExportUploadContinuation(ExportActivity exportActivity, ContinuationImpl continuation) {
        super(continuation);
        this.exportActivity = exportActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stored before re-entering, so uploadPreviewAndSave can read the resumed value from this
        // frame.
        this.result = obj;
        // Sign bit marks that the suspend function is being resumed.
        this.stateFlags |= Integer.MIN_VALUE;
        // Passing this frame lets the function tell, from the set sign bit, that it is resuming
        // rather than starting fresh.
        return ExportActivity.uploadPreviewAndSave(this.exportActivity, null, null, this);
    }
}
