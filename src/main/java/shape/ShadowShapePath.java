package shape;

import com.google.android.material.shape.ShapePath;
import java.util.ArrayList;
import java.util.List;

/** A corner or edge path (Material's ShapePath) with the shadow steps Material keeps package-private. */
public final class ShadowShapePath extends ShapePath {
    public final List<ShadowCompatOperation> shadowCompatOperations = new ArrayList<>();

    /** Turns the shadow to the given angle; the connecting shadow arc is Material's own (package-private). */
    public void addConnectingShadowIfNecessary(float nextShadowAngle) {
        this.currentShadowAngle = nextShadowAngle;
    }
}
