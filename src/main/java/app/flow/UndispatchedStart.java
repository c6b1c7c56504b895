package app.flow;

import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlinx.coroutines.intrinsics.UndispatchedKt;

/** Starts a block undispatched in a scope coroutine; hands on to kotlinx.coroutines. */
public final class UndispatchedStart {
    public static Object startUndispatched(ScopeCoroutine scope, Object receiver, Function2 block) { return UndispatchedKt.startUndispatchedOrReturn(scope, receiver, block); }
}
