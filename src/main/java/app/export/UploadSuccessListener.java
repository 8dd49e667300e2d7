package app.export;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;

/**
 * Kinds 0 and 1 only cast the result to a TaskSnapshot; any other kind does nothing.
 */
public final class UploadSuccessListener implements OnSuccessListener {

    public final int kind;

    /**
     * The no-argument form takes the default branch.
     */
    public UploadSuccessListener() {
        this.kind = 2;
    }

    public UploadSuccessListener(Object lambda, int kind) {
        this.kind = kind;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                UploadTask.TaskSnapshot snapshot = (UploadTask.TaskSnapshot) obj;
                break;
            case 1:
                UploadTask.TaskSnapshot snapshot2 = (UploadTask.TaskSnapshot) obj;
                break;
            default:
                break;
        }
    }
}
