package q4;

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

/** Static helpers called under this name; each hands on to the Kotlin stdlib. */
public final class d_2 {
    public static void d1(Object result) { ResultKt.throwOnFailure(result); }

    public static int o(int value, int maximumValue) { return RangesKt.coerceAtMost(value, maximumValue); }

    public static float n(float value) { return RangesKt.coerceIn(value, 0.0f, 1.0f); }

    public static String K0(File file) { return FilesKt.readText(file, Charsets.UTF_8); }

    public static void i1(File file, String text) { FilesKt.writeText(file, text, Charsets.UTF_8); }

    public static Object I(FlowCollector collector, ReceiveChannel channel, boolean consume, kotlin.coroutines.Continuation completion) { return FlowKt.emitAll(collector, consume ? FlowKt.consumeAsFlow(channel) : FlowKt.receiveAsFlow(channel), completion); }

    public static void a0(CoroutineContext context, Throwable exception) { CoroutineExceptionHandlerKt.handleCoroutineException(context, exception); }
}
