package app.flow;

import kotlinx.coroutines.Job;

/**
 * Resume state for a suspended collect on the state flow; invokeSuspend re-enters collect with itself.
 */
public final class StateFlowCollect extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public StateFlowImpl savedFlow;
    public kotlinx.coroutines.flow.FlowCollector collector;
    public StateFlowSlot slot;
    public Job collectorJob;
    public Object oldState;
    public Object result;
    public int label;
    public final StateFlowImpl flow;

    public StateFlowCollect(StateFlowImpl flow, kotlin.coroutines.Continuation completion) {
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
