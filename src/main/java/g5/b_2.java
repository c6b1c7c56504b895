package g5;

import app.coroutines.s_2;

/**
 * Resume state for a suspended call to f.b; invokeSuspend re-enters that call with itself.
 */
public final class b_2 extends r4.c_2 {
    public s_2 d;
    public Object e;
    public int g;
    public final c_2 f;

    public b_2(c_2 owner, p4.e_2 completion) {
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
