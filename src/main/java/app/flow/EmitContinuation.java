package app.flow;

import coro.ContinuationHandle;
import frames.SuspendFrame;

public final class EmitContinuation extends SuspendFrame {
    public Object result;
    public int label;
    public final EmittingCollector owner;

    public EmitContinuation(EmittingCollector owner, ContinuationHandle continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // frames.SuspendFrame
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit set on label marks this frame as resuming when emit is re-entered with it.
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
