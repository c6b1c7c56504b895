package app.overlay

import android.view.View
import app.animation.AnimationInfo

/**
 * Stand-ins for the androidx.core insets-animation internals StartAnimationRunnable was copied
 * with; the real ones are private to the library and nothing in the app runs this path.
 */
internal class AnimationController

internal class AnimationTarget

internal object ViewAnimations {
    fun dispatchStart(view: View, info: AnimationInfo) {
    }
}
