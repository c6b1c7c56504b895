/*
 * Wraps a downstream collector so that each emit runs in emitContext without dispatching.
 * withContextUndispatched switches the coroutine context and thread-context elements, calls
 * emitRef, then restores them.
 */
package flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.ChannelFlowKt;
import kotlinx.coroutines.internal.ThreadContextKt;

/** A collector that emits to its downstream in the downstream's own context (kotlinx.coroutines' UndispatchedContextCollector). */
public final class ContextCollector implements FlowCollector {
    public final CoroutineContext emitContext;
    public final Object countOrElement;
    public final Function2<Object, Continuation, Object> emitRef;

    public ContextCollector(FlowCollector downstream, CoroutineContext emitContext) {
        this.emitContext = emitContext;
        // The thread-context elements are worked out once here, not on every emit.
        // withContextUndispatched uses them to set and then restore thread-local state.
        this.countOrElement = ThreadContextKt.threadContextElements(emitContext);
        // The bound reference fixes the downstream collector for the life of this wrapper.
        this.emitRef = downstream::emit;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        return ChannelFlowKt.withContextUndispatched(this.emitContext, value, this.countOrElement, this.emitRef, continuation);
    }
}
