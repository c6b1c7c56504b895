package shape;

import com.google.android.material.shape.EdgeTreatment;

/**
 * The shape appearance the path builder reads (Material's ShapeAppearanceModel): corner
 * treatments a-d and corner sizes e-h (top left, top right, bottom right, bottom left), edge
 * treatments i-l (top, right, bottom, left).
 */
public final class k_2 {
    public q4.d_2 a;
    public q4.d_2 b;
    public q4.d_2 c;
    public q4.d_2 d;
    public c_2 e;
    public c_2 f;
    public c_2 g;
    public c_2 h;
    public EdgeTreatment i;
    public EdgeTreatment j;
    public EdgeTreatment k;
    public EdgeTreatment l;
}
