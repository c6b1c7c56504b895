package app.animation

/**
 * Stand-in for the androidx.core insets-animation bounds that StartAnimationRunnable (a copy of
 * library internals) hands on; the real member is private to the library.
 */
class AnimationInfo
