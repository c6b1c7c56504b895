package app.lambda

import kotlin.jvm.internal.Lambda

// Four-argument lambda that holds one captured value.
internal class HandlerLambda(
    val holder: Any
) : Lambda<Unit>(4), Function<Unit>
