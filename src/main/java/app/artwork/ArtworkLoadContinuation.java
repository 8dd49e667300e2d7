/*
 * Carries resume state for BaseWorkAdapter.setWorkLiked: invokeSuspend stores the resumed value in
 * result, marks label and calls setWorkLiked again with this object as its continuation.
 */
package app.artwork;

public final class ArtworkLoadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String key;
    public BaseWorkAdapter host;
    public int index;
    public boolean done;
    public final BaseWorkAdapter owner;
    public Object result;
    public int label;
    public String tag;

    public ArtworkLoadContinuation(BaseWorkAdapter adapter, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = adapter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing in the sign bit marks label and leaves its lower bits as they were.
        this.label |= Integer.MIN_VALUE;
        return this.owner.setWorkLiked(null, null, 0, false, this);
    }
}
