/*
 * Bridges a FlowCollector onto a SendChannel: each emitted item is sent downstream, suspending
 * while the channel cannot take it, and any non-suspended send result is reported as Unit.
 */
package app.flow;

import kotlinx.coroutines.channels.SendChannel;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Unit;

public final class CollectorAdapter implements FlowCollector {
    public final SendChannel downstream;

    public CollectorAdapter(SendChannel channelSender) {
        this.downstream = channelSender;
    }

    @Override // flow.DataCollector
    public final Object emit(Object obj, Continuation continuation) {
        Object sendResult = this.downstream.send(obj, continuation);
        return sendResult == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? sendResult : Unit.INSTANCE;
    }
}
