package shape;

import com.google.android.material.shape.MaterialShapeDrawable;
import java.util.BitSet;

/**
 * A MaterialShapeDrawable holding the shadow steps the path builder collects: one per corner, one
 * per edge, and the corners (0-3) and edges (4-7) whose shadow cannot be drawn on the canvas.
 */
public class ShadowDrawable extends MaterialShapeDrawable {
    public final ShadowCompatOperation[] cornerShadowOperation = new ShadowCompatOperation[4];
    public final ShadowCompatOperation[] edgeShadowOperation = new ShadowCompatOperation[4];
    public final BitSet containsIncompatibleShadowOp = new BitSet(8);
}
