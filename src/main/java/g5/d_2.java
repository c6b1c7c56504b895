package g5;

/**
 * Resume state for a suspended emit on e; invokeSuspend re-enters emit with itself.
 */
public final class d_2 extends r4.c_2 {
    public Object d;
    public int f;
    public final e_2 e;

    public d_2(e_2 collector, p4.e_2 completion) {
        super(completion);
        this.e = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.d = result;
        // Sign bit tells the suspending call that it is being resumed.
        this.f |= Integer.MIN_VALUE;
        return this.e.emit(null, this);
    }
}
