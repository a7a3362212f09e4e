package app.compose.callbacks

import kotlin.math.roundToInt

/** A progress action: kind 27 sets an int value, given as a float, within its range. */
class IndexedCallback(val kind: Int, val callback: Function1<*, *>, val range: IntRange) : (Float) -> Boolean {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Float): Boolean {
        require(kind == 27) { "kind $kind" }
        (callback as (Int) -> Any?)(value.roundToInt().coerceIn(range))
        return true
    }
}
