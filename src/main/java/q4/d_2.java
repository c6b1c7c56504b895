package q4;

import com.google.android.material.shape.CornerTreatment;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

/**
 * Static helpers called under this name; each hands on to the Kotlin stdlib or the library call.
 * An instance is a corner treatment (Material's CornerTreatment) of shape.RoundedPathBuilder.
 */
public final class d_2 extends CornerTreatment {

    public static Object I(FlowCollector collector, ReceiveChannel channel, boolean consume, kotlin.coroutines.Continuation completion) { return FlowKt.emitAll(collector, consume ? FlowKt.consumeAsFlow(channel) : FlowKt.receiveAsFlow(channel), completion); }

    /** Draws this corner into the path: a 90-degree corner of the given size, scaled by the interpolation. */
    public void Q(float interpolation, float size, shape.u_2 path) {
        this.getCornerPath(path, 90.0F, interpolation, size);
        path.readPoints();
    }
}
