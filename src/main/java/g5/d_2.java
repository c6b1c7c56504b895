package g5;

/**
 * Resume state for a suspended emit on e; invokeSuspend re-enters emit with itself.
 */
public final class d_2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object d;
    public int f;
    public final kotlinx.coroutines.flow.FlowCollector e;

    public d_2(kotlinx.coroutines.flow.FlowCollector collector, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.e = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.d = result;
        // Sign bit tells the suspending call that it is being resumed.
        this.f |= Integer.MIN_VALUE;
        return this.e.emit(null, this);
    }
}
