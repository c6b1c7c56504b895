package g5;

import kotlinx.coroutines.flow.AbstractFlow;
import kotlinx.coroutines.flow.internal.SafeCollector;

/**
 * Resume state for a suspended collect on f; invokeSuspend re-enters collect with itself.
 */
public final class a_2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public SafeCollector d;
    public Object e;
    public int g;
    public final AbstractFlow f;

    public a_2(AbstractFlow flow, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.f = flow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.e = result;
        // Sign bit tells the suspending call that it is being resumed.
        this.g |= Integer.MIN_VALUE;
        return this.f.collect(null, this);
    }
}
