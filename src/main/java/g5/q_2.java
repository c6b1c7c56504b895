package g5;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class q_2 extends h5.b_2 {
    // Atomic access to the _state field below.
    public static final AtomicReferenceFieldUpdater a = AtomicReferenceFieldUpdater.newUpdater(q_2.class, Object.class, "_state");
    private volatile Object _state;
}
