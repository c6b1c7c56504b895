package g5;

import d5.q0_2;

/**
 * Resume state for a suspended collect on j; invokeSuspend re-enters collect with itself.
 */
public final class n_2 extends r4.c_2 {
    public o_2 d;
    public h_2 e;
    public q_2 f;
    public q0_2 g;
    public Object h;
    public Object i;
    public int k;
    public final o_2 j;

    public n_2(o_2 flow, p4.e_2 completion) {
        super(completion);
        this.j = flow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.i = result;
        // Sign bit tells the suspending call that it is being resumed.
        this.k |= Integer.MIN_VALUE;
        return this.j.collect(null, this);
    }
}
