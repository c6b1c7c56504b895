package e5;

import d5.t_2;
import d5.u_2;

import p4.j_2;

public final class b_2 extends p4.a_2 implements u_2 {

    private volatile java.lang.Object _preHandler;

    public b_2() {
        super(t_2.d);
        // Starts as a self-reference. The field is volatile, so later writes are visible across
        // threads.
        this._preHandler = this;
    }

    public final void Y(j_2 jVar, Throwable th) {
    }
}
