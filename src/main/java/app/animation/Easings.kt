package app.animation

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing

/** The press animations' curves: a press speeds up into the shrink, a release slows into full size. */
object Easings {
    val Press: Easing = FastOutLinearInEasing
    val Release: Easing = LinearOutSlowInEasing
}
