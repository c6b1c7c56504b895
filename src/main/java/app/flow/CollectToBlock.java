/*
 * Holds only the operator flow. Each invoke passes the given collector and continuation to that
 * flow's upstream.collect and returns its result, which may be the coroutine suspension marker.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;

/** Collects the operator's upstream into the given collector (kotlinx.coroutines' collectWithContextUndispatched block). */
public final class CollectToBlock implements Function2<FlowCollector, Continuation, Object> {
    public final UpstreamChannelFlow flow;

    public CollectToBlock(UpstreamChannelFlow flow, Continuation completion) {
        this.flow = flow;
    }

    @Override
    public Object invoke(FlowCollector collector, Continuation continuation) {
        return this.flow.upstream.collect(collector, continuation);
    }
}
