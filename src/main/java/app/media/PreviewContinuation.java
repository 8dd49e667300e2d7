/*
 * Continuation state for PreviewActivity.runPreviewLoop: it stores the resumed value and re-enters
 * that method with itself, so the method can read its saved fields and label.
 */
package app.media;

import com.dradenex.coloring.crossstitch.activity.PreviewActivity;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PreviewContinuation extends ContinuationImpl {
    public final PreviewActivity activity;
    public PreviewActivity previewActivity;
    public Object result;
    public int label;

    public PreviewContinuation(PreviewActivity previewActivity, ContinuationImpl completion) {
        super(completion);
        this.activity = previewActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit of label is set before re-entry; the lower bits keep their value.
        this.label |= Integer.MIN_VALUE;
        return this.activity.runPreviewLoop(this);
    }
}
