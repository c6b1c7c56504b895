package g5;

import kotlinx.coroutines.Job;

/**
 * Resume state for a suspended collect on j; invokeSuspend re-enters collect with itself.
 */
public final class n_2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public o_2 d;
    public kotlinx.coroutines.flow.FlowCollector e;
    public q_2 f;
    public Job g;
    public Object h;
    public Object i;
    public int k;
    public final o_2 j;

    public n_2(o_2 flow, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.j = flow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.i = result;
        // Sign bit tells the suspending call that it is being resumed.
        this.k |= Integer.MIN_VALUE;
        return this.j.collect(null, this);
    }
}
