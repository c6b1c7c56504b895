/*
 * Suspension frame for a call to owner.emit: invokeSuspend stores the value it is resumed with,
 * sets the sign bit of label, and calls emit again with a null item and this frame as the
 * continuation.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final kotlinx.coroutines.flow.FlowCollector owner;

    public EmitContinuation(kotlinx.coroutines.flow.FlowCollector owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // frames.SuspendFrame
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
