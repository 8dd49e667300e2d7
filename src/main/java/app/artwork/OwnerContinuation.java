/*
 * Carries resume state for WorkListAdapter.loadWorks: invokeSuspend saves the resumed value, sets
 * the sign bit of label and calls loadWorks again with false and this object as its continuation.
 */
package app.artwork;

public final class OwnerContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public boolean refresh;
    public final WorkListAdapter source;
    public Object result;
    public int label;
    public WorkListAdapter owner;

    public OwnerContinuation(WorkListAdapter adapter, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.source = adapter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.source.loadWorks(false, this);
    }
}
