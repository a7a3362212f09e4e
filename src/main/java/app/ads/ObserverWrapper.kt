package app.ads

import androidx.lifecycle.Observer

/** An observer that hands each value to [target]; [kind] tells the observed source apart. */
class ObserverWrapper<T>(val kind: Int, private val target: (T) -> Any?) : Observer<T> {
    override fun onChanged(value: T) {
        target(value)
    }
}
