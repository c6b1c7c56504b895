/*
 * Channel-backed flow that wraps another flow and, when no buffer capacity was requested, tries to
 * collect that flow without a channel. collect first merges this flow's context into the caller's.
 * If the result is identical, the upstream is collected directly. If the result keeps the caller's
 * interceptor, the upstream runs in the new context without dispatch. Anything else falls back to
 * the buffered path of BufferedChannelFlow. collectTo is the producer side of that path and pushes
 * upstream items into the channel through CollectorAdapter.
 */
package app.flow;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.channels.ProducerScope;
import contextutil.CopyableElementCheck;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.ContinuationInterceptor;
import flow.ContextCollector;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Unit;
import kotlinx.coroutines.flow.internal.ChannelFlowKt;
import kotlinx.coroutines.internal.ThreadContextKt;

/**
 * Flow whose items come from another Flow. create keeps the same upstream and changes only
 * context, capacity and overflow.
 */
public final class UpstreamChannelFlow extends BufferedChannelFlow {
    public final Flow upstream;

    public UpstreamChannelFlow(Flow flow, CoroutineContext context, int capacity, int onBufferOverflow) {
        super(context, capacity, onBufferOverflow);
        this.upstream = flow;
    }

    @Override // app.flow.BufferedChannelFlow
    public final Object collectTo(ProducerScope producer, Continuation continuation) {
        // Each upstream item goes to producer.send through CollectorAdapter, so a full channel
        // suspends the upstream.
        Object collect = this.upstream.collect(new CollectorAdapter(producer), continuation);
        Object suspendState = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Unit unitInstance = Unit.INSTANCE;
        // Non-suspended results become Unit, and the suspension marker passes through unchanged.
        if (collect != suspendState) {
            collect = unitInstance;
        }
        return collect == suspendState ? collect : unitInstance;
    }

    @Override // app.flow.BufferedChannelFlow
    public final BufferedChannelFlow create(CoroutineContext context, int capacity, int onBufferOverflow) {
        // Copies made by fuse share this same upstream instance.
        return new UpstreamChannelFlow(this.upstream, context, capacity, onBufferOverflow);
    }

    @Override // app.flow.BufferedChannelFlow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object result;
        int capacity = this.capacity;
        Unit unitInstance = Unit.INSTANCE;
        // without a requested buffer, collect directly when the context allows it
        if (capacity == -3) {
            CoroutineContext context = continuation.getContext();
            Boolean bool = Boolean.FALSE;
            CopyableElementCheck copyableCheck = CopyableElementCheck.INSTANCE;
            CoroutineContext ownContext = this.context;
            // If folding CopyableElementCheck over this.context yields false, a plain plus is
            // used; otherwise newCoroutineContext builds the merged context. With the plain plus,
            // this.context is on the right, so its elements replace the caller's.
            CoroutineContext newContext = !((Boolean) ownContext.fold(bool, copyableCheck)).booleanValue() ? context.plus(ownContext) : CoroutineContextKt.newCoroutineContext(context, ownContext);
            // An equal context means this flow adds nothing, for example when its own context is
            // empty. The upstream is then collected in the caller's coroutine with no channel and
            // no context switch.
            if (Intrinsics.areEqual(newContext, context)) {
                Object collect = this.upstream.collect(flowCollector, continuation);
                Object suspendState = IntrinsicsKt.getCOROUTINE_SUSPENDED();
                if (collect != suspendState) {
                    collect = unitInstance;
                }
                if (collect == suspendState) {
                    return collect;
                }
                return unitInstance;
            }
            CoroutineContext.Key interceptorKey = ContinuationInterceptor.Key;
            // The same interceptor means no dispatch is needed, so only the other context elements
            // change for the upstream's collection.
            if (Intrinsics.areEqual(newContext.get(interceptorKey), context.get(interceptorKey))) {
                CoroutineContext collectorContext = continuation.getContext();
                // The caller's collector is wrapped in ContextCollector together with the caller's
                // context; a CollectorAdapter is passed on unwrapped.
                if (!(flowCollector instanceof CollectorAdapter)) {
                    flowCollector = new ContextCollector(flowCollector, collectorContext);
                }
                CollectToBlock collectToBlock = new CollectToBlock(this, null);
                // Runs CollectToBlock in newContext on the current thread, with newContext's
                // thread context elements supplied.
                Object undispatched = ChannelFlowKt.withContextUndispatched(newContext, flowCollector, ThreadContextKt.threadContextElements(newContext), collectToBlock, continuation);
                Object suspendState2 = IntrinsicsKt.getCOROUTINE_SUSPENDED();
                if (undispatched != suspendState2) {
                    undispatched = unitInstance;
                }
                if (undispatched == suspendState2) {
                    return undispatched;
                }
                return unitInstance;
            }
        }
        // A requested capacity or a different interceptor ends up here, in
        // BufferedChannelFlow.collect.
        result = super.collect(flowCollector, continuation);
        return result != IntrinsicsKt.getCOROUTINE_SUSPENDED() ? unitInstance : result;
    }

    public final String describe() {
        // Example: an upstream that prints as U, with capacity 64, is described as U ->
        // UpstreamChannelFlow[capacity=64].
        return this.upstream + " -> " + super.toString();
    }

    @Override // app.flow.BufferedChannelFlow
    public final String toString() {
        // Delegates to describe so the upstream is printed before the settings.
        return describe();
    }
}
