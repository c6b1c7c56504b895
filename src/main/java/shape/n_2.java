package shape;

import android.graphics.Matrix;

import java.util.List;

/** The shadow steps of one corner or edge, drawn with the transform they were built under. */
public final class n_2 extends t_2 {
    public final List<t_2> a;
    public final Matrix b;

    public n_2(List<t_2> operations, Matrix transform) {
        this.a = operations;
        this.b = transform;
    }
}
