package q4;

import android.graphics.PorterDuff;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.shape.CornerTreatment;
import java.io.File;
import kotlin.ResultKt;
import kotlin.io.FilesKt;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

/**
 * Static helpers called under this name; each hands on to the Kotlin stdlib or the library call.
 * An instance is a corner treatment (Material's CornerTreatment) of shape.RoundedPathBuilder.
 */
public final class d_2 extends CornerTreatment {
    public static void d1(Object result) { ResultKt.throwOnFailure(result); }

    public static int o(int value, int maximumValue) { return RangesKt.coerceAtMost(value, maximumValue); }

    public static float n(float value) { return RangesKt.coerceIn(value, 0.0f, 1.0f); }

    public static String K0(File file) { return FilesKt.readText(file, Charsets.UTF_8); }

    public static void i1(File file, String text) { FilesKt.writeText(file, text, Charsets.UTF_8); }

    public static Object I(FlowCollector collector, ReceiveChannel channel, boolean consume, kotlin.coroutines.Continuation completion) { return FlowKt.emitAll(collector, consume ? FlowKt.consumeAsFlow(channel) : FlowKt.receiveAsFlow(channel), completion); }

    public static void a0(CoroutineContext context, Throwable exception) { CoroutineExceptionHandlerKt.handleCoroutineException(context, exception); }

    public static PorterDuff.Mode D0(int value, PorterDuff.Mode defaultMode) { return ViewUtils.parseTintMode(value, defaultMode); }

    /** Draws this corner into the path: a 90-degree corner of the given size, scaled by the interpolation. */
    public void Q(float interpolation, float size, shape.u_2 path) {
        this.getCornerPath(path, 90.0F, interpolation, size);
        path.readPoints();
    }
}
