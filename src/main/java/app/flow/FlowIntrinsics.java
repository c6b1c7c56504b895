/*
 * Exposes EmitFunction's shared instance as a three-argument function, with its arity checked once
 * when the class loads.
 */
package app.flow;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.TypeIntrinsics;

public abstract class FlowIntrinsics {
    public static final Function3 transformer;

    static {
        EmitFunction emitFunction = EmitFunction.INSTANCE;
        TypeIntrinsics.beforeCheckcastToFunctionOfArity(emitFunction, 3);
        transformer = emitFunction;
    }
}
