package app.gallery;

public final class FlowCollectContinuation extends g8.c_2 {
    public int label;
    public Object result;
    public final GroupCollector collector;

    public FlowCollectContinuation(GroupCollector collector, e8.e_2 completion) {
        super(completion);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit in label marks a resumed call; emit is entered again with this
        // continuation.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
