package g5;

import kotlinx.coroutines.channels.ProducerScope;

/**
 * Resume state for a suspended call to f.b; invokeSuspend re-enters that call with itself.
 */
public final class b_2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ProducerScope d;
    public Object e;
    public int g;
    public final c_2 f;

    public b_2(c_2 owner, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.f = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.e = result;
        // Sign bit tells the suspending call that it is being resumed.
        this.g |= Integer.MIN_VALUE;
        return this.f.b(null, this);
    }
}
