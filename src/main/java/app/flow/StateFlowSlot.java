/*
 * Marks one collector's place in a state flow: a null state means the slot is free. allocateLocked
 * claims a free slot by setting NONE, and freeLocked gives it back by resetting the state to null.
 */
package app.flow;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class StateFlowSlot extends kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot {
    // Atomic access to the _state field below.
    public static final AtomicReferenceFieldUpdater STATE = AtomicReferenceFieldUpdater.newUpdater(StateFlowSlot.class, Object.class, "_state");
    private volatile Object _state;

    @Override
    public boolean allocateLocked(Object flow) {
        // An occupied slot refuses allocation and returns false without changing its state.
        if (STATE.get(this) != null) {
            return false;
        }
        STATE.set(this, StateFlowSymbols.NONE);
        return true;
    }

    @Override
    public kotlin.coroutines.Continuation[] freeLocked(Object flow) {
        STATE.set(this, null);
        // Freeing resumes no waiting continuations, so the shared empty array is returned.
        return kotlinx.coroutines.flow.internal.AbstractSharedFlowKt.EMPTY_RESUMES;
    }
}
