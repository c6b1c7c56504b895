/*
 * Two marker symbols, NONE and PENDING, each created once and shared as static constants.
 */
package app.flow;

public abstract class StateFlowSymbols {
    public static final kotlinx.coroutines.internal.Symbol NONE = new kotlinx.coroutines.internal.Symbol("NONE");
    public static final kotlinx.coroutines.internal.Symbol PENDING = new kotlinx.coroutines.internal.Symbol("PENDING");
}
