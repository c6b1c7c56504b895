/*
 * Bundles the start of a view's insets animation into one postable Runnable: run dispatches the
 * start to the view with the stored bounds first, then starts the animator.
 */
package app.overlay

import android.animation.ValueAnimator
import android.view.View
import androidx.core.view.WindowInsetsAnimationCompat

/** Dispatches the animation start for [view] and then starts [animator]. */
internal class StartAnimationRunnable(
    private val controller: AnimationController,
    private val view: View,
    private val target: WindowInsetsAnimationCompat,
    private val info: WindowInsetsAnimationCompat.BoundsCompat,
    private val animator: ValueAnimator,
) : Runnable {
    override fun run() {
        ViewAnimations.dispatchStart(view, info)
        animator.start()
    }
}
