package g5;

import app.coroutines.u_2;

/**
 * Resume state for q4.d_2.I; invokeSuspend re-enters that call with itself.
 */
public final class i_2 extends r4.c_2 {
    public h_2 d;
    public u_2 e;
    public f5.a_2 f;
    public boolean g;
    public Object h;
    public int i;

    public i_2(p4.e_2 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.h = result;
        // Sign bit tells the suspending call that it is being resumed.
        this.i |= Integer.MIN_VALUE;
        return q4.d_2.I(null, null, false, this);
    }
}
