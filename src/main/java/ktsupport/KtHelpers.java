package ktsupport;

import kotlin.jvm.internal.Intrinsics;

/** Static helpers called under this name; each hands on to the Kotlin stdlib. */
public final class KtHelpers {
    public static void checkNotNullParam(String name, Object value) { Intrinsics.checkNotNullParameter(value, name); }

    public static void checkNotNullValue(String expression, Object value) { Intrinsics.checkNotNullExpressionValue(value, expression); }

    public static boolean areEqual(Object first, Object second) { return Intrinsics.areEqual(first, second); }

    public static void probeSuspended(kotlin.coroutines.Continuation continuation) { kotlin.coroutines.jvm.internal.DebugProbesKt.probeCoroutineSuspended(continuation); }

    public static kotlin.coroutines.CoroutineContext foldContexts(kotlin.coroutines.CoroutineContext context, kotlin.coroutines.CoroutineContext addedContext, boolean isNewCoroutine) { return kotlinx.coroutines.CoroutineContextKt.newCoroutineContext(context, addedContext); }

    public static Object runUndispatched(kotlin.coroutines.CoroutineContext context, Object value, Object countOrElement, kotlin.jvm.functions.Function2 block, kotlin.coroutines.Continuation continuation) { return kotlinx.coroutines.flow.internal.ChannelFlowKt.withContextUndispatched(context, value, countOrElement, block, continuation); }

    public static void throwUninitialized(String propertyName) { Intrinsics.throwUninitializedPropertyAccessException(propertyName); }
}
