package app.overlay

import android.view.View
import android.view.ViewGroup

/** This view followed by all of its descendants, depth first. */
private fun View.walkSelf(): Sequence<View> = sequence {
    yield(this@walkSelf)
    // A leaf view yields only itself, and a group adds every descendant after itself.
    if (this@walkSelf is ViewGroup) yieldAll(this@walkSelf.walkViewTree())
}
