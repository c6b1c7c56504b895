package app.flow;

import functions.TriFunction;
import ktutil.MathUtils;

public abstract class FlowIntrinsics {
    public static final TriFunction transformer;

    static {
        EmitFunction emitFunction = EmitFunction.INSTANCE;
        // Checks that EmitFunction takes three arguments before it is stored as transformer.
        MathUtils.checkFunctionArity(3, emitFunction);
        transformer = emitFunction;
    }
}
