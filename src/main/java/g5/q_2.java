package g5;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class q_2 extends kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot {
    // Atomic access to the _state field below.
    public static final AtomicReferenceFieldUpdater a = AtomicReferenceFieldUpdater.newUpdater(q_2.class, Object.class, "_state");
    private volatile Object _state;

    @Override
    public boolean allocateLocked(Object flow) {
        if (a.get(this) != null) {
            return false;
        }
        a.set(this, p_2.a);
        return true;
    }

    @Override
    public kotlin.coroutines.Continuation[] freeLocked(Object flow) {
        a.set(this, null);
        return kotlinx.coroutines.flow.internal.AbstractSharedFlowKt.EMPTY_RESUMES;
    }
}
