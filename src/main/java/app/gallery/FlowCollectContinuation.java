/*
 * Suspension state for PurchaseCollector.emit: on resume it saves the delivered result, sets the
 * sign bit of label without touching its lower bits, and calls emit again with a null value and
 * this object.
 */
package app.gallery;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowCollectContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final PurchaseCollector collector;

    public FlowCollectContinuation(PurchaseCollector collector, Continuation completion) {
        super(completion);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
