/*
 * Base for flows that carry a coroutine context, a buffer capacity and an overflow code, and that
 * leave the producer side to subclasses. collect starts a CollectBlock undispatched inside a fresh
 * ScopeCoroutine. fuse merges a requested context, capacity and overflow into the stored ones, and
 * it either returns this same instance or asks the subclass's create for a copy with the merged
 * settings. toString lists only the settings that differ from the values it treats as defaults.
 */
package app.flow;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.channels.ProducerScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Unit;

import java.util.ArrayList;
import kotlinx.coroutines.intrinsics.UndispatchedKt;

public abstract class BufferedChannelFlow implements FusableFlow {
    public final CoroutineContext context;
    public final int capacity;
    /**
     * Stored as a 1-based code: toString maps it to BufferOverflow.values()[code - 1], and code 1
     * is left out of the text.
     */
    public final int onBufferOverflow;

    public BufferedChannelFlow(CoroutineContext context, int capacity, int onBufferOverflow) {
        this.context = context;
        this.capacity = capacity;
        this.onBufferOverflow = onBufferOverflow;
    }

    /**
     * Subclasses push their items into the given producer scope here.
     */
    public abstract Object collectTo(ProducerScope producer, Continuation continuation);

    /**
     * Builds a copy of the concrete subclass with new settings; fuse calls it whenever any setting
     * changes.
     */
    public abstract BufferedChannelFlow create(CoroutineContext context, int capacity, int onBufferOverflow);

    @Override // flow.DataFlow
    public Object collect(FlowCollector flowCollector, Continuation continuation) {
        // Collection runs undispatched inside a new ScopeCoroutine. A suspended result is returned
        // unchanged, and any other result becomes Unit.
        CollectBlock collectBlock = new CollectBlock(null, flowCollector, this);
        ScopeCoroutine scopeJob = new ScopeCoroutine(continuation.getContext(), continuation);
        Object result = UndispatchedKt.startUndispatchedOrReturn(scopeJob, scopeJob, collectBlock);
        Object suspendState = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        if (result == suspendState) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result == suspendState ? result : Unit.INSTANCE;
    }

    @Override // app.flow.FusableFlow
    public final Flow fuse(CoroutineContext requestedContext, int requestedCapacity, int requestedOverflow) {
        int newCapacity;
        // this.context is added last, so where both contexts hold the same key, the element from
        // this flow replaces the requested one.
        CoroutineContext combined = requestedContext.plus(this.context);
        int overflow = this.onBufferOverflow;
        int capacity = this.capacity;
        // with the default overflow strategy the two capacities are combined
        if (requestedOverflow == 1) {
            // A capacity of -3 on either side gives way to the other side's value.
            if (capacity == -3) {
                newCapacity = requestedCapacity;
            } else if (requestedCapacity == -3) {
                newCapacity = capacity;
            } else if (capacity == -2) {
                newCapacity = requestedCapacity;
            } else if (requestedCapacity != -2) {
                int sum = capacity + requestedCapacity;
                // Two explicit capacities are added, for example 16 and 64 give 80; any negative
                // sum, including one that wrapped past Integer.MAX_VALUE, is clamped to
                // Integer.MAX_VALUE.
                newCapacity = sum < 0 ? Integer.MAX_VALUE : sum;
            } else {
                newCapacity = capacity;
            }
            // The stored overflow is kept, so a requested default never replaces a stored
            // non-default strategy.
            requestedOverflow = overflow;
        } else {
            // Any other requested overflow also replaces the capacity outright, with no merging.
            newCapacity = requestedCapacity;
        }
        // Returning this when nothing changed means repeated fusing with the same settings
        // allocates nothing; the contexts are compared with equals.
        return (Intrinsics.areEqual(combined, this.context) && newCapacity == capacity && requestedOverflow == overflow) ? this : create(combined, newCapacity, requestedOverflow);
    }

    @Override
    public String toString() {
        ArrayList arrayList = new ArrayList(4);
        CoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;
        CoroutineContext context = this.context;
        if (context != emptyContext) {
            arrayList.add("context=" + context);
        }
        int capacity = this.capacity;
        if (capacity != -3) {
            arrayList.add("capacity=" + capacity);
        }
        int overflow = this.onBufferOverflow;
        if (overflow != 1) {
            // Example: code 2 reads BufferOverflow.values()[1].
            arrayList.add("onBufferOverflow=".concat(BufferOverflow.values()[overflow - 1].toString()));
        }
        // Produces text such as SimpleName[context=..., capacity=64], and only SimpleName[] when
        // every setting is at its default.
        return getClass().getSimpleName() + "[" + CollectionsKt.joinToString(arrayList, ", ", "", "", -1, "...", null) + ']';
    }
}
