package app.overlay

import android.view.View
import android.view.ViewGroup

/** Depth-first traversal of all descendants of this group. */
internal fun ViewGroup.walkViewTree(): Sequence<View> = sequence {
    // Each child is yielded before its own descendants, giving pre-order depth-first output.
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        yield(child)
        if (child is ViewGroup) yieldAll(child.walkViewTree())
    }
}
