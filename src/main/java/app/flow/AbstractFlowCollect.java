package app.flow;

import kotlinx.coroutines.flow.AbstractFlow;
import kotlinx.coroutines.flow.internal.SafeCollector;

/**
 * Resume state for a suspended collect on the flow; invokeSuspend re-enters collect with itself.
 */
public final class AbstractFlowCollect extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public SafeCollector collector;
    public Object result;
    public int label;
    public final AbstractFlow flow;

    public AbstractFlowCollect(AbstractFlow flow, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit tells the suspending call that it is being resumed.
        this.label |= Integer.MIN_VALUE;
        return this.flow.collect(null, this);
    }
}
