package app.flow;

import channels.ChannelSender;
import coro.ContinuationHandle;
import flow.DataCollector;
import ktutil.SuspendState;
import unit.UnitInstance;

public final class CollectorAdapter implements DataCollector {
    public final ChannelSender downstream;

    public CollectorAdapter(ChannelSender channelSender) {
        this.downstream = channelSender;
    }

    @Override // flow.DataCollector
    public final Object emit(Object obj, ContinuationHandle continuation) {
        // Each item goes to the channel's send. A suspension is passed through, and any other
        // result becomes Unit.
        Object sendResult = this.downstream.send(obj, continuation);
        return sendResult == SuspendState.COROUTINE_SUSPENDED ? sendResult : UnitInstance.VALUE;
    }
}
