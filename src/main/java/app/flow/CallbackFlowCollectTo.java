package app.flow;

import kotlinx.coroutines.channels.ProducerScope;

/**
 * Resume state for a suspended call to the builder's collectTo; invokeSuspend re-enters that call with itself.
 */
public final class CallbackFlowCollectTo extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ProducerScope scope;
    public Object result;
    public int label;
    public final CallbackFlowBuilder builder;

    public CallbackFlowCollectTo(CallbackFlowBuilder owner, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.builder = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit tells the suspending call that it is being resumed.
        this.label |= Integer.MIN_VALUE;
        return this.builder.collectTo(null, this);
    }
}
