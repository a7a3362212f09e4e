package io.bidmachine

import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.delay
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/** Small shared helpers under a scrambled name; D builds a lazily computed value, V a set of one element. */
object x0_2 {
    fun <T> D(initializer: () -> T): Lazy<T> = lazy(initializer)

    fun <T> V(element: T): Set<T> = setOf(element)

    /** Waits until [condition] has held for [timeout] in all; time while it does not hold is not counted. */
    suspend fun o(condition: () -> Boolean, timeout: Duration) {
        val step = 100.milliseconds
        var counted = Duration.ZERO
        while (counted < timeout) {
            delay(step)
            if (condition()) counted += step
        }
    }

    /** Takes [view] out of the parent it has, so that it can be added to another. */
    fun Q(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
