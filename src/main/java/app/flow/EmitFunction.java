/*
 * A single shared, stateless instance passes each call on to collector.emit with the value and
 * continuation. It returns whatever emit returns, including the suspension marker when emit
 * suspends.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.flow.FlowCollector;

/** FlowCollector::emit as a three-argument function (kotlinx.coroutines' private emitFun). */
public final class EmitFunction implements Function3<FlowCollector, Object, Continuation, Object> {
    public static final EmitFunction INSTANCE = new EmitFunction();

    @Override
    public Object invoke(FlowCollector collector, Object value, Continuation continuation) {
        return collector.emit(value, continuation);
    }
}
