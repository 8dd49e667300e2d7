/*
 * Continuation frame for FilterActivity.uploadPreviewAndSave. Its fields keep the file name, user,
 * storage reference, stream and upload task across suspension. On resume, invokeSuspend saves the
 * incoming value and calls that function again with this frame.
 */
package app.export;

import com.dradenex.coloring.export.FilterActivity;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayInputStream;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FilterUploadContinuation extends ContinuationImpl {

    public Object pendingResult;
    public String fileName;
    public FirebaseUser user;
    public StorageReference storageRef;
    public ByteArrayInputStream inputStream;
    public UploadTask uploadTask;
    public Object result;
    public int stateFlags;
    public final FilterActivity filterActivity;

    public FilterUploadContinuation(FilterActivity filterActivity, ContinuationImpl continuation) {
        super(continuation);
        this.filterActivity = filterActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stored before re-entering, so uploadPreviewAndSave can read the resumed value from this
        // frame.
        this.result = obj;
        // Sign bit marks that the suspend function is being resumed.
        this.stateFlags |= Integer.MIN_VALUE;
        // Passing this frame lets the function see the sign bit and continue from its saved state.
        return FilterActivity.uploadPreviewAndSave(this.filterActivity, null, this);
    }
}
