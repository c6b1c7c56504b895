package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.ProduceKt;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

/**
 * The collect block of a buffered channel flow (kotlinx.coroutines' ChannelFlow collect lambda):
 * in the given scope, produces the flow into a channel and emits everything from it.
 */
public final class CollectBlock implements Function2<CoroutineScope, Continuation, Object> {
    public final FlowCollector collector;
    public final BufferedChannelFlow flow;

    public CollectBlock(Continuation completion, FlowCollector collector, BufferedChannelFlow flow) {
        this.collector = collector;
        this.flow = flow;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation continuation) {
        BufferedChannelFlow flow = this.flow;
        // capacity -3 (optional channel) produces into a default buffered channel (-2).
        return FlowKt.emitAll(this.collector, ProduceKt.produce(scope, flow.context, flow.capacity == -3 ? -2 : flow.capacity, BufferOverflow.values()[flow.onBufferOverflow - 1], CoroutineStart.ATOMIC, null, flow::collectTo), continuation);
    }
}
