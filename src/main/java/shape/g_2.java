package shape;

import com.google.android.material.shape.MaterialShapeDrawable;

import java.util.BitSet;

/**
 * A MaterialShapeDrawable holding the shadow steps the path builder collects: b per corner, c per
 * edge, and d the corners (0-3) and edges (4-7) whose shadow cannot be drawn on the canvas.
 */
public class g_2 extends MaterialShapeDrawable {
    public final t_2[] b = new t_2[4];
    public final t_2[] c = new t_2[4];
    public final BitSet d = new BitSet(8);
}
