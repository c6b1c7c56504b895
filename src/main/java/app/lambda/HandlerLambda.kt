package app.lambda

import app.content.ContentHolder
import kotlin.jvm.internal.Lambda

// Four-argument lambda that holds a ContentHolder.
internal class HandlerLambda(
    val holder: ContentHolder
) : Lambda<Unit>(4), Function<Unit>
