package g5;

import kotlinx.coroutines.channels.ChannelIterator;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.flow.FlowKt;

/**
 * Resume state for emitAll of a channel; invokeSuspend re-enters that call with itself.
 */
public final class i_2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlinx.coroutines.flow.FlowCollector d;
    public ReceiveChannel e;
    public ChannelIterator f;
    public boolean g;
    public Object h;
    public int i;

    public i_2(kotlin.coroutines.Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.h = result;
        // Sign bit tells the suspending call that it is being resumed.
        this.i |= Integer.MIN_VALUE;
        return FlowKt.emitAll(null, FlowKt.receiveAsFlow(null), this);
    }
}
