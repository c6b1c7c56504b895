package app.overlay

import android.view.View
import androidx.core.view.WindowInsetsAnimationCompat

/**
 * Stand-ins for the androidx.core insets-animation internals StartAnimationRunnable was copied
 * with (the Impl21 listener and its dispatchOnStart); the real ones are private to the library and
 * nothing in the app runs this path.
 */
internal class AnimationController

internal object ViewAnimations {
    fun dispatchStart(view: View, info: WindowInsetsAnimationCompat.BoundsCompat) {
    }
}
