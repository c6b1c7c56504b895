package g5;

import app.flow.r_2;

/**
 * Resume state for a suspended collect on f; invokeSuspend re-enters collect with itself.
 */
public final class a_2 extends r4.c_2 {
    public r_2 d;
    public Object e;
    public int g;
    public final l_2 f;

    public a_2(l_2 flow, p4.e_2 completion) {
        super(completion);
        this.f = flow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.e = result;
        // Sign bit tells the suspending call that it is being resumed.
        this.g |= Integer.MIN_VALUE;
        return this.f.collect(null, this);
    }
}
