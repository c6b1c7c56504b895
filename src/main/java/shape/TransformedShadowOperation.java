package shape;

import android.graphics.Matrix;
import java.util.List;

/** The shadow steps of one corner or edge, drawn with the transform they were built under. */
public final class TransformedShadowOperation extends ShadowCompatOperation {
    public final List<ShadowCompatOperation> operations;
    public final Matrix transform;

    public TransformedShadowOperation(List<ShadowCompatOperation> operations, Matrix transform) {
        this.operations = operations;
        this.transform = transform;
    }
}
