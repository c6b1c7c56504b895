package app.flow;

import channels.ChannelProducer;
import contextutil.CopyableElementCheck;
import coro.ContinuationHandle;
import coro.ExecContext;
import coro.InterceptorKey;
import coroutineinternal.ThreadContexts;
import flow.ContextCollector;
import flow.DataCollector;
import flow.DataFlow;
import ktsupport.KtHelpers;
import ktutil.SuspendState;
import unit.UnitInstance;

/**
 * Flow whose items come from another DataFlow. create keeps the same upstream and changes only
 * context, capacity and overflow.
 */
public final class UpstreamChannelFlow extends BufferedChannelFlow {
    public final DataFlow upstream;

    public UpstreamChannelFlow(DataFlow flow, ExecContext context, int capacity, int onBufferOverflow) {
        super(context, capacity, onBufferOverflow);
        this.upstream = flow;
    }

    @Override // app.flow.BufferedChannelFlow
    public final Object collectTo(ChannelProducer producer, ContinuationHandle continuation) {
        // CollectorAdapter forwards every upstream item to the producer's send.
        Object collect = this.upstream.collect(new CollectorAdapter(producer), continuation);
        SuspendState suspendState = SuspendState.COROUTINE_SUSPENDED;
        UnitInstance unitInstance = UnitInstance.VALUE;
        if (collect != suspendState) {
            collect = unitInstance;
        }
        return collect == suspendState ? collect : unitInstance;
    }

    @Override // app.flow.BufferedChannelFlow
    public final BufferedChannelFlow create(ExecContext context, int capacity, int onBufferOverflow) {
        return new UpstreamChannelFlow(this.upstream, context, capacity, onBufferOverflow);
    }

    @Override // app.flow.BufferedChannelFlow
    public final Object collect(DataCollector flowCollector, ContinuationHandle continuation) {
        Object result;
        int capacity = this.capacity;
        UnitInstance unitInstance = UnitInstance.VALUE;
        // without a requested buffer, collect directly when the context allows it
        if (capacity == -3) {
            ExecContext context = continuation.getContext();
            Boolean bool = Boolean.FALSE;
            CopyableElementCheck copyableCheck = CopyableElementCheck.INSTANCE;
            ExecContext ownContext = this.context;
            // A context with no copyable elements is simply added. Otherwise the two contexts are
            // merged through foldContexts.
            ExecContext newContext = !((Boolean) ownContext.fold(bool, copyableCheck)).booleanValue() ? context.plus(ownContext) : KtHelpers.foldContexts(context, ownContext, false);
            // If the resulting context is the caller's own, the upstream is collected directly,
            // with no channel and no new coroutine.
            if (KtHelpers.areEqual(newContext, context)) {
                Object collect = this.upstream.collect(flowCollector, continuation);
                SuspendState suspendState = SuspendState.COROUTINE_SUSPENDED;
                if (collect != suspendState) {
                    collect = unitInstance;
                }
                if (collect == suspendState) {
                    return collect;
                }
                return unitInstance;
            }
            InterceptorKey interceptorKey = InterceptorKey.INSTANCE;
            // If only the interceptor matches, the upstream runs undispatched in newContext, with
            // that context's thread elements applied.
            if (KtHelpers.areEqual(newContext.get(interceptorKey), context.get(interceptorKey))) {
                ExecContext collectorContext = continuation.getContext();
                // The collector is wrapped so it keeps its own context. A CollectorAdapter only
                // forwards to a channel, so it is not wrapped.
                if (!(flowCollector instanceof CollectorAdapter)) {
                    flowCollector = new ContextCollector(flowCollector, collectorContext);
                }
                CollectToBlock collectToBlock = new CollectToBlock(this, null);
                Object undispatched = KtHelpers.runUndispatched(newContext, flowCollector, ThreadContexts.elementsOf(newContext), collectToBlock, continuation);
                SuspendState suspendState2 = SuspendState.COROUTINE_SUSPENDED;
                if (undispatched != suspendState2) {
                    undispatched = unitInstance;
                }
                if (undispatched == suspendState2) {
                    return undispatched;
                }
                return unitInstance;
            }
        }
        // Every other case, including any capacity other than -3, goes through the base class's
        // channel-based collect.
        result = super.collect(flowCollector, continuation);
        return result != SuspendState.COROUTINE_SUSPENDED ? unitInstance : result;
    }

    /**
     * The upstream is printed first, e.g. "Up -> UpstreamChannelFlow[capacity=64]".
     */
    public final String describe() {
        return this.upstream + " -> " + super.toString();
    }

    @Override // app.flow.BufferedChannelFlow
    public final String toString() {
        return describe();
    }
}
